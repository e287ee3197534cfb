package app.ui

/**
 * Pairs an id with a name; data class equality compares both.
 */
data class PhoneItem(val id: String, val name: String)
