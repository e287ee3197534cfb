/*
 * Camera connection settings; every field is defaulted, with port 554.
 */
package app.ui

class CameraConfig2(
    val id: String = "",
    val name: String = "",
    val host: String = "",
    val user: String = "",
    val onvif: String = "",
    val port: Int = 554,
)
