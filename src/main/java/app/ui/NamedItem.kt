package app.ui

/** Something a voice command can name: its id, and the name people say. */
data class NamedItem(val id: String, val name: String)
