package app.ui

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object RatingFilter {

    /**
     * 99 means no limit, since isAllowed passes everything at 99 or above.
     */
    val limitOptions = listOf(99, 0, 8, 12, 15)

    val ratingCache = ConcurrentHashMap<String, Int>()  // -1 = looked up and nothing found

    // Certificate written in the title itself, e.g. "[PG-13]" or "(18+)".
    private val certificationPattern = "(?i)[\\[(]\\s*((?:TV-)?(?:Y7|Y|G|PG-13|PG|14|MA)|U|12A?|15|16|18|R18|R|NC-17|\\d{1,2}\\+)\\s*[\\])]".toRegex()
    /**
     * The flag is set before parsing, so stored JSON that fails to parse is not read again in this
     * process.
     */
    private var ratingsLoaded = false
    // Bumped after each batch of lookups so composables re-read the ratings.
    val revision = mutableIntStateOf(0)

    fun loadRatings(prefs: Preferences) {
        if (ratingsLoaded) return
        ratingsLoaded = true
        runCatching {
            val obj = JSONObject(prefs.getStringOrEmpty("ratings2"))
            // Values that are not integers become -1, the same as "nothing found".
            for (key in obj.keys()) ratingCache[key] = obj.optInt(key, -1)
        }
    }

    // Read in composition; reading the revision re-runs it once a batch has finished.
    fun isAllowed(title: String, isTv: Boolean): Boolean {
        val limit = ActiveProfile.current()
        // Returning early here means the no-limit case never reads the revision.
        if (limit >= 99) return true
        revision.intValue
        // While a limit is set, a title with no known rating is hidden.
        val rating = lookupRating(title, isTv) ?: return false
        return rating <= limit
    }

    /**
     * For example, "UK - Film Name (2019) HD" becomes "Film Name".
     */
    fun normalizeTitle(title: String): String =
        title.replace("\\s+S\\d+\\s*E\\d+.*$".toRegex(), "")
            .replace("^[A-Za-z0-9 ]{1,6}\\s+[-|:]\\s+".toRegex(), "")
            .replace("[\\[(].*?[\\])]".toRegex(), " ")
            .replace("(?i)\\b(4k|fhd|uhd|hd|1080p|720p|multi|dubbed)\\b".toRegex(), " ")
            .replace("\\s+".toRegex(), " ").trim()

    fun cacheKey(title: String, isTv: Boolean): String =
        (if (isTv) "tv:" else "film:") + normalizeTitle(title).lowercase()

    /** Rating age for a title or null when no certificate is known. */
    fun lookupRating(title: String, isTv: Boolean): Int? {
        val cached = ratingCache[cacheKey(title, isTv)]
        // A -1 entry falls through to the certificate in the title.
        if (cached != null && cached >= 0) return cached
        // Otherwise read the certificate straight from the title.
        val match = certificationPattern.find(title) ?: return null
        // For example, "Title [PG-13]" gives 12.
        return parseCertification(match.groupValues[1])
    }

    fun describeLimit(limit: Int): String = when (limit) {
        0 -> "U only"; 8 -> "PG and under"; 12 -> "12 and under"; 15 -> "15 and under"
        else -> "No limit"
    }

    fun parseCertification(certification: String): Int? {
        // "18+" becomes "18" and maps to 18.
        val u = certification.trim().uppercase().removeSuffix("+")
        if (u.isEmpty() || u == "NR" || u == "NOT RATED" || u == "UNRATED" || u == "N/A") return null
        return when {
            u in listOf("U", "G", "TV-Y", "TV-G", "0", "ALL") -> 0
            u in listOf("TV-Y7", "PG", "TV-PG", "7", "8") -> 8
            u in listOf("12", "12A", "PG-13", "13") -> 12
            u in listOf("TV-14", "15", "14", "16") -> 15
            u in listOf("R", "R18", "18", "NC-17", "TV-MA") -> 18
            else -> u.toIntOrNull()?.takeIf { it in 0..21 }
        }
    }

    // Looks up ratings for titles that have none yet, at most four at a time.
    suspend fun fetchMissingRatings(context: Context, items: ArrayList<Pair<*, String>>, isTv: Boolean) {
        val prefs = Preferences(context.applicationContext)
        withContext(Dispatchers.IO) { loadRatings(prefs) }
        // Titles that normalize to the same text are looked up only once.
        val missing = items
            .distinctBy { normalizeTitle(it.second).lowercase() }
            .filter { lookupRating(it.second, isTv) == null && !ratingCache.containsKey(cacheKey(it.second, isTv)) }
        if (missing.isEmpty()) return
        val semaphore = Semaphore(4)
        coroutineScope { RatingLookup.fetchMissing(this, missing, semaphore, context, isTv) }
        // The revision is bumped once, after the whole batch, so composables re-read the ratings.
        revision.intValue++
    }
}
