package app.ui

/**
 * A line of text together with the words spoken for it.
 */
class SpeechLine(
    val text: String,
    val voice: Scene?,
    val spoken: String,
    val emphasized: Boolean = false,
    val pauseAfter: Boolean = false
)
