package app.ui

/** A playlist with its id, name and link. */
data class OwnPlaylist(
    val id: String,
    val name: String,
    val link: String,
) {
    /** True when the playlist has no link. */
    fun hasNoLink(): Boolean = link.isEmpty()
}
