/*
 * Holds one server's details and builds its label from country and name.
 */
package app.ui

class ServerInfo(
        val name: String?,
        val country: String,
        val link: String,
        val address: String?
) {
    fun formatLabel(): String = StreamingCatalog.countryName(country) + " · " + name
}
