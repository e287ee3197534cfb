package app.ui

/**
 * As a data class, two Opens with the same type and id compare equal.
 */
data class Open(val type: String, val id: String) : ActivityBridge()
