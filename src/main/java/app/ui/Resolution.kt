package app.ui

/** A labelled picture size and its number of pixels. */
data class Resolution(val label: String, val pixels: Int)
