package app.ui

/** A saved website: its id, title and address. */
internal data class WebSite(
    val id: String,
    val title: String,
    val url: String,
)
