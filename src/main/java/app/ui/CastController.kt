package app.ui

/** What the cast screen (ImageFiles.CastMediaScreen) tells the screen that shows it. */
interface CastController {
    /** The back key was pressed on the cast screen. */
    fun onBack()

    /** The picture or stream on show was closed or replaced. */
    fun onMediaClosed()
}
