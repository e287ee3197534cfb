package app.ui

/**
 * How BrowseScreen shows a result list: [title] above it, and [label] the text of one result's
 * card.
 */
data class BrowseOptions(
    val title: String,
    val label: (Any?) -> String,
)
