package app.ui

/** One line of the notifications list; enabled is true for a good result and false for a warning. */
data class TimedEntry(val timestamp: Long, val enabled: Boolean, val name: String)
