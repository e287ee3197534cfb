package app.ui

/** A film or series card of the catalogue: its kind, id, title, poster image and info line. */
data class MediaItem(
    val type: MediaKind,
    val id: String,
    val title: String,
    val image: String,
    val info: String,
) {
    /** Keeps equal ids of different kinds apart, as [IptvFavourite.key] does, e.g. "Movies:42". */
    fun key(): String = "${type.name}:$id"
}
