package app.ui

/** A radio station as the favourites store it. */
data class RadioStation(
    val id: String,
    val name: String,
    val url: String,
    val favicon: String,
    val country: String,
    val tags: String,
    val bitrate: Int
)
