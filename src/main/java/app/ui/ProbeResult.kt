package app.ui

/** What ActionFunction kinds 5 and 6 read: whether the answer is still pending, and its value. */
data class ProbeResult(val busy: Boolean, val value: Any?)
