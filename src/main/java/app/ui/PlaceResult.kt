/*
 * Holds a named place with coordinates; toAddressLine joins the non-blank name, region and country
 * with ", ".
 */
package app.ui

data class PlaceResult(
    val name: String,
    val region: String,
    val country: String,
    val latitude: Double,
    val longitude: Double
) {
    val toAddressLine: String
        get() = listOf(name, region, country)
            .filter { it.isNotBlank() }
            .joinToString(", ")
}
