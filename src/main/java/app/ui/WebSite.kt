package app.ui

/** A saved website: its id, title and address. */
data class WebSite(
    val id: String,
    val title: String,
    val url: String,
)
