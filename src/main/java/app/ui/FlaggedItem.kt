package app.ui

/** A value with a flag set on it. */
data class FlaggedItem(val flagged: Boolean, val value: Any?)
