package app.ui

/** One group we can filter by: a lookup key and a display name. */
data class IptvCategory(val id: String, val name: String)
