package app.ui

/** A favourited IPTV item; [key] identifies it by kind and id. */
data class IptvFavourite(
    val kind: MediaKind,
    val id: String,
    val name: String,
    val logo: String,
    val extension: String,
) : AppTrack {
    override val shelfTitle: String get() = name
    override val shelfIcon: String get() = logo

    /**
     * Including the kind keeps equal ids of different kinds apart, for example "Live:42".
     */
    fun key(): String = "${kind.name}:$id"
}
