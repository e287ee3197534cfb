package app.ui

import java.util.Locale
import java.util.zip.GZIPInputStream

class PlaceSearch(private val query: String) {
    suspend fun search(): List<*>? {
        val countryCode = Locale.getDefault().country
        return runCatching {
            GZIPInputStream(Accounts::class.java.getResourceAsStream("/places.dat")!!)
                .bufferedReader().use { reader ->
                    searchPlaces(reader.lineSequence(), query, countryCode)
                }
        }.getOrNull()
    }
}
