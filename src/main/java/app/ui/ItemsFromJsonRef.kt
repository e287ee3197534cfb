/*
 * Wraps itemsFromJson as a function value, and FROM_JSON holds one shared instance.
 */
package app.ui

class ItemsFromJsonRef : (String) -> Any? {
    override fun invoke(p: String): Any? = itemsFromJson(p)

    companion object {
        val FROM_JSON = ItemsFromJsonRef()
    }
}
