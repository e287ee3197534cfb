package app.ui

/** One tale (a chapter) of a classic book: its title and its cleaned text. */
data class ClassicTale(val title: String, val text: String)
