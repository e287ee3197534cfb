package app.ui

/**
 * The per-index lambdas of a lazy list's items(list) call over the settings' profile list (and, kind
 * 1, over TvLazyColumnContent's free channels): kind 2 is the item key (the profile's id), any
 * other kind the content type (none).
 */
class ItemsAccessor(private val kind: Int, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = when (kind) {
        2 -> (items[index] as Profile).id
        else -> null
    }
}
