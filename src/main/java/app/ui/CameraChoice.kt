package app.ui

/**
 * A camera the network search found, offered for adding: its [id] (what a saved [CameraConfig]'s
 * cameraId will be), the [name] it gives (may be empty) and the [host] it announced, empty when
 * only an open video port was seen.
 */
data class CameraChoice(val id: String, val name: String, val host: String)
