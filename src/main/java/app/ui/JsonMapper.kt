/*
 * Implements a one-argument function whose behavior is fixed at construction by mode, with offset
 * reused as an increment, a season number, an index in an error message or a subtrahend. The
 * suppression lets the last branch reach LazyGridSpanLayoutProvider.Bucket, which is otherwise not
 * visible here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.lazy.grid.LazyGridSpanLayoutProvider

import org.json.JSONObject

/** Small mappers sharing one class, picked by [mode]: counter bumps on a JSON row, episode parsing, an index error, an offset. */
class JsonMapper(private val offset: Int = 30, private val mode: Int = 0): (Any?) -> Any? {
    override fun invoke(p1: Any?):Any?{
        when(mode){
            0 -> {
                val row = p1 as JSONObject
                // A missing or non-integer "s" counts as 0, so with the default offset a fresh row
                // ends with s = 30; the row is changed in place.
                row.put("s", row.optInt("s", 0) + offset)
                return Unit
            }
            1 -> {
                val row = p1 as JSONObject
                row.put("t", row.optInt("t", 0) + offset)
                return Unit
            }
            2 -> {
                val episode = p1 as JSONObject
                // A blank title becomes "Episode N", and a blank extension becomes mp4; the season
                // comes from offset.
                return IptvEpisode(
                    id = episode.optString("id"),
                    number = episode.optInt("episode_num"),
                    title = episode.optString("title").ifBlank { "Episode ${episode.optInt("episode_num")}" },
                    extension = episode.optString("container_extension").ifBlank { "mp4" },
                    season = offset
                )
            }
            3 -> {
                (p1 as Number).toInt()
                // A non-number argument fails the cast above with ClassCastException before this
                // throw is reached.
                throw IndexOutOfBoundsException("Collection doesn't contain element at index $offset.")
            }
            else -> return (p1 as LazyGridSpanLayoutProvider.Bucket).firstItemIndex - offset
        }
    }
}
