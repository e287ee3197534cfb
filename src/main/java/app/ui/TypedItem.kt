package app.ui

/** An item of a numbered type. */
data class TypedItem(val type: Int)
