/*
 * Exposes itemsFromJson as a shared function value through instance, passing the JSON string
 * straight through.
 */
package app.ui

class ItemsFromJsonFunction : (String) -> List<*>? {

    override fun invoke(json: String): List<*>? = itemsFromJson(json)

    companion object {
        val instance: (String) -> List<*>? = ItemsFromJsonFunction()
    }
}
