package app.ui

/**
 * Only host is required; rtspPort defaults to 554, the standard RTSP port.
 */
data class FoundCamera(
    val host: String,
    val name: String = "",
    val onvif: String = "",
    val rtspPort: Int = 554,
)
