package app.ui

/** A streaming app that can be switched on in Free TV: its [id], shown [name] and the [packages] that provide it, in the order tried. */
data class TrackItem(val id: String, val name: String, val packages: List<String>)
