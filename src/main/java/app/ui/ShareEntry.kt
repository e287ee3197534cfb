package app.ui

/** One share of a server's share list: its name and share type. */
data class ShareEntry(val name: String, val type: Int)
