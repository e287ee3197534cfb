package app.ui

/**
 * A plain class, so equality is by reference. series defaults to empty and next may be absent.
 */
class VodItem(
    val title: String,
    val url: String,
    val key: String,
    val series: String = "",
    val poster: String,
    val next: (() -> VodItem?)? = null
)
