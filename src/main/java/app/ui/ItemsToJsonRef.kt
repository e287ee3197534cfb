package app.ui

/** [itemsToJson] as a function object. */
class ItemsToJsonRef : Function1<Any?, Any?> {
    /**
     * p1 must be a List, or the cast throws.
     */
    override fun invoke(p1: Any?): Any? = app.ui.itemsToJson(p1 as List<IptvItem>)
    companion object {
        // One shared instance.
        val itemsToJson = ItemsToJsonRef()
    }
}
