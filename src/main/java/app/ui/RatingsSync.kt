package app.ui

import android.content.Context
import app.iptv.IptvClient
import org.json.JSONObject

class RatingsSync(private val context: Context, private val ratingKey: String, private val forceRefresh: Boolean, private val address: String?) {

    /** Looks the rating up in the cache, else asks the server; a failed request is not cached, so it retries. */
    fun run(): Int? {
        val prefs = Preferences(context.applicationContext)
        // The saved ratings are loaded first so that the lookups below can see them.
        RatingFilter.loadRatings(prefs)

        RatingFilter.lookupRating(ratingKey, forceRefresh)?.let { return it }
        val cacheKey = RatingFilter.cacheKey(ratingKey, forceRefresh)
        // An entry exists but produced no rating, so the server is not asked again.
        if (RatingFilter.ratingCache.containsKey(cacheKey)) return null

        val streamUrl = address
        if (streamUrl.isNullOrBlank()) return null

        return runCatching { IptvClient(prefs.getIptvCredentials()).fetchContentRating(streamUrl, forceRefresh) }.getOrNull()?.let {
            val rating = RatingFilter.parseCertification(it)
            // -1 marks a title with no certification, so it is not requested again.
            RatingFilter.ratingCache[cacheKey] = rating ?: -1
            // One save at a time: lookups run side by side, and a snapshot saved after a newer one lost its entry.
            synchronized(RatingFilter) {
            val encoded = JSONObject(
                RatingFilter.ratingCache.entries.take(5000)
                    .associate { entry -> entry.key to entry.value },
            ).toString()
            prefs.saveString("ratings2", encoded)
            }
            rating
        }
    }
}
