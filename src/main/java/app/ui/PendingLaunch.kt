package app.ui

/**
 * A launch handed from the renderer to the screen: the media [uri] and its [title], and whether
 * the player must be rebuilt for it rather than only given the new item.
 */
data class PendingLaunch(val uri: String, val title: String, val fullReload: Boolean)
