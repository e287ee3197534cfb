package app.ui

/** How far one seek key moves the player (RemoteKeyHandler): the "Skip jump" setting (skipSeconds), which PlayerScreen reads when it opens. */
@JvmField var seekStepMs = 10_000L

/** The .m3u and .m3u8 playlists on the plugged-in drives, up to four folders deep (RefreshLambda, the USB playlist search). */
fun loadList(): List<java.io.File> = listStorageVolumes().flatMap { drive ->
    drive.walkTopDown().maxDepth(4).filter { it.isFile && it.extension.lowercase() in setOf("m3u", "m3u8") }.toList()
}

/**
 * How far OK skips into a film whose intro end isn't saved yet (ProfileScreenLambda's intro jump):
 * the "Skip intro jumps" setting (introSeconds), which PlayerScreen reads when it opens.
 */
var introSkipMs = 85_000L
