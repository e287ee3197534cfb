/*
 * Builds new-show cards from TVmaze's daily schedules and keeps them in memory for six hours.
 * loadShows fetches the web and GB schedules for each day in parallel on the IO dispatcher. From
 * these it keeps only episode 1 of scripted, animated or documentary shows, takes each show once
 * and sorts them by air date, newest first.
 */
package app.ui

import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal object ScheduleLoader {
    private var lastFetchMillis: Long = 0
    private var cachedShows: List<CardInfo> = emptyList()

    private val CACHE_MS = 6L * 60 * 60 * 1000

    /**
     * First episodes of scripted, animated and documentary shows airing from ten days ago to
     * four days ahead, from TVmaze's public schedule. Cached for six hours.
     */
    suspend fun loadShows(): List<CardInfo> {
        val cached = cachedShows
        // An empty list is never served from the cache, so a run that found nothing fetches again
        // on the next call.
        if (cached.isNotEmpty() &&
            System.currentTimeMillis() - lastFetchMillis < CACHE_MS) return cached
        val today = LocalDate.now()
        // Each day's web schedule and GB schedule from TVmaze.
        val urls = mutableListOf<String>()
        // The range is inclusive, so it covers 15 days and makes 30 requests.
        for (offset in -10..4) {
            val day = today.plusDays(offset.toLong()).toString()
            urls += "https://api.tvmaze.com/schedule/web?date=$day"
            urls += "https://api.tvmaze.com/schedule?country=GB&date=$day"
        }
        val bodies = withContext(Dispatchers.IO) {
            urls.map { url -> async { Source.getText(url) } }.awaitAll()
        }
        val seen = LinkedHashMap<Int, Pair<String, CardInfo>>()
        // Null bodies and bodies that are not a JSON array are skipped.
        for (body in bodies.filterNotNull()) {
            val arr = runCatching { JSONArray(body) }.getOrNull() ?: continue
            for (i in 0 until arr.length()) {
                val ep = arr.optJSONObject(i) ?: continue
                if (ep.optInt("number") != 1) continue
                val show = ep.optJSONObject("show")
                    ?: ep.optJSONObject("_embedded")?.optJSONObject("show") ?: continue
                val type = show.optString("type")
                if (type != "Scripted" && type != "Animation" && type != "Documentary") continue
                val id = show.optInt("id")
                // The first entry seen for a show wins. URLs run from the oldest day forward, so a
                // repeated show keeps its earliest air date.
                if (id == 0 || seen.containsKey(id)) continue
                val season = ep.optInt("season")
                val airdate = ep.optString("airdate")
                // For example, season 3 with air date set gives "Season 3 · " followed by that
                // date; season 1 or a missing season gives "New series".
                val sub = if (season > 1) "Season $season" else "New series"
                val subtitle = sub + if (airdate.isNotEmpty()) " · $airdate" else ""
                val img = show.optJSONObject("image")?.optString("medium").orEmpty().replace("http://", "https://")
                seen[id] = airdate to CardInfo(show.optString("name"), subtitle, img, details = MediaKind.Series)
            }
        }
        // Most-recent premieres first.
        val ordered = seen.values.sortedWith(compareByDescending<Pair<String, CardInfo>> { it.first }).map { it.second }
        cachedShows = ordered
        lastFetchMillis = System.currentTimeMillis()
        return ordered
    }
}
