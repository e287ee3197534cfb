package app.ui

/** One configurable home-page button. */
data class HomeButton(
    val id: String,
    val name: String,
    val icon: String,
    val url: String,
    val method: String,
    val body: String
) : AppTrack {
    override val shelfTitle: String get() = name
    override val shelfIcon: String get() = icon
}
