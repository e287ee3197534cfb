package app.ui

/**
 * A launch handed from the renderer to the screen: the media [url], its [title], and whether it
 * is a picture (ImageFiles.isImageFile) rather than a stream for the player.
 */
data class PendingLaunch(val url: String, val title: String, val isImage: Boolean)
