package app.ui

/** One radio category tile: the key the station list is loaded by, its emoji and its label. */
data class GenreTag(val key: String, val emoji: String, val label: String)
