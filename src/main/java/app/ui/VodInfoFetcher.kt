/*
 * Fetches one movie's details from the IPTV player API and maps them to IptvMovieInfo, returning
 * null when the reply is not an object or has no "info" block. Each field reads the first usable
 * value among several alternative keys, and a missing field becomes an empty string.
 */
package app.ui

import app.iptv.IptvClient
import org.json.JSONObject

internal class VodInfoFetcher(
    private val api: IptvClient,
    private val vodId: String,
) {
    suspend fun fetch(): IptvMovieInfo? {
        // The id is URL-encoded because it is pasted into the query string.
        val response = api.callPlayerApi("get_vod_info", "&vod_id=${api.urlEncode(vodId)}")
        val json = response as? JSONObject ?: return null
        val info = json.optJSONObject("info") ?: return null
        val year = firstNonBlank(info, "releasedate", "release_date", "year")
        val durationSecs = info.optString("duration_secs").toLongOrNull()
        val cover = firstNonBlank(info, "movie_image", "cover_big")
        val description = firstNonBlank(info, "plot", "description")
        // Keeps only the first four-digit year from 1900 to 2099, so "2014-05-01" gives "2014",
        // and text with no such year gives "".
        val movieYear = Regex("(19|20)\\d{2}").find(year)?.value.orEmpty()
        val rating = firstNonBlank(info, "rating")
        val duration = if (durationSecs != null && durationSecs > 0) {
            // Whole hours and leftover minutes, with seconds dropped: 5430 seconds gives "1h 30m".
            val h = durationSecs / 3600; val m = (durationSecs % 3600) / 60; "${h}h ${m}m"
        } else {
            // Falls back to the server's own duration text when the seconds count is missing,
            // unparsable or not positive.
            firstNonBlank(info, "duration")
        }
        val genre = firstNonBlank(info, "genre")
        val director = firstNonBlank(info, "director")
        val actors = firstNonBlank(info, "cast", "actors")
        return IptvMovieInfo(cover, description, movieYear, rating, duration, genre, director, actors)
    }

    private companion object {
        private fun firstNonBlank(info: JSONObject, vararg keys: String): String {
            for (key in keys) {
                val value = info.optString(key).trim()
                // The literal text "null" is treated like a missing value, so the next key is
                // tried.
                if (value.isNotEmpty() && value != "null") return value
            }
            return ""
        }
    }
}
