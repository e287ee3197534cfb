package app.ui

/**
 * A plain class, so equality is by reference. series defaults to empty and onSelect may be absent.
 */
class VodItem(
    val title: String,
    val url: String,
    val key: String,
    val series: String = "",
    val poster: String,
    val onSelect: (() -> Unit)? = null
)
