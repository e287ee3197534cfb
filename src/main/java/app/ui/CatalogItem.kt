package app.ui

/**
 * One entry of a film or series catalogue list (MovieListContent kind 1): its id, title, poster
 * image ("" when it has none) and info line. The list's kind is kept by the list, not the entry.
 */
data class CatalogItem(
    val id: String,
    val title: String,
    val image: String,
    val info: String,
)
