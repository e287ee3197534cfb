/*
 * Holds one IPTV entry's id, name, poster and stream extension, defaulting to mp4.
 */
package app.ui

data class IptvItem(
    val id: String,
    val name: String,
    val extension: String = "mp4", // stream extension
    val poster: String = "",
)
