package app.ui

/**
 * One row of the search dialog (SearchComposable kind 1): [first] the icon, [second] the label,
 * [third] what kind of thing it is ("App", "Channel", "Screen", ...), and [action] what picking it does.
 */
data class SearchMatch(val first: String, val second: String, val third: String?, val action: () -> Unit)
