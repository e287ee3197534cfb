package app.ui

/** Function reference to `categoriesFromJson`: parses a JSON string into a list of categories. */
object CategoriesFromJsonRef : (String) -> Any? {
    override fun invoke(value: String): Any? {
        // The parsed result is returned untyped to fit the (String) -> Any? signature.
        return categoriesFromJson(value)
    }
}
