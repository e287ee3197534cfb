package app.ui

/**
 * One titled group of rows on the information screen: [name], drawn upper-case as the group's
 * header (UiLambda case 4), and its [entries], each a label and its value.
 */
data class InfoSection(
    val name: String,
    val entries: List<Pair<String, String>>,
)
