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

/**
 * Places in [lines] whose name starts with [query] (case, spaces and punctuation aside), places in
 * [countryCode] first, then by name. The line format of places.dat is not seen in the tree; read
 * here as tab-separated name, region, country, latitude, longitude; lines that don't fit are skipped.
 */
fun searchPlaces(lines: Sequence<String>, query: String, countryCode: String): List<PlaceResult> {
    val key = { s: String -> s.lowercase().filter { it.isLetterOrDigit() } }
    val q = key(query)
    if (q.isEmpty()) return emptyList()
    return lines.mapNotNull { line ->
        val f = line.split('\t')
        if (f.size < 5) return@mapNotNull null
        val lat = f[3].toDoubleOrNull() ?: return@mapNotNull null
        val lon = f[4].toDoubleOrNull() ?: return@mapNotNull null
        if (!key(f[0]).startsWith(q)) return@mapNotNull null
        PlaceResult(f[0], f[1], f[2], lat, lon)
    }.toList().sortedWith(compareBy({ !it.country.equals(countryCode, ignoreCase = true) }, { it.name }))
}
