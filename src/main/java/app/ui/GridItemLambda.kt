package app.ui

/**
 * The content type of a lazy grid's entries (kind 1: ProfileScreenLambda's search grid, which gives
 * none, so every card is of one type and the type of entry index is null, Compose's default).
 */
class GridItemLambda(val kind: Int, val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
