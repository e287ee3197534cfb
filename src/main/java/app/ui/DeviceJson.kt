/*
 * Converts continue-watching entries to and from a JSON array with short field keys, and holds the
 * current list in a shared Compose state.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import org.json.JSONArray
import org.json.JSONObject

object DeviceJson {
    val devicesState = mutableStateOf(emptyList<ContinueItem>())

    /**
     * Any failure, such as malformed JSON or an entry without "k", returns an empty list for the
     * whole input, not just that entry; other missing fields fall back to "" or 0.
     */
    fun parseDevices(s: String): List<ContinueItem> = runCatching {
        val array = JSONArray(s)
        (0 until array.length()).map { i ->
            val j = array.getJSONObject(i)
            ContinueItem(
                key = j.getString("k"), title = j.optString("t"), url = j.optString("u"),
                series = j.optString("s"), poster = j.optString("p"),
                positionMs = j.optLong("pos"), durationMs = j.optLong("dur"), time = j.optLong("at")
            )
        }
    }.getOrElse { emptyList() }

    /**
     * Writes the same short keys that parseDevices reads, so its output parses back to the same
     * list.
     */
    fun encodeDevices(list: List<ContinueItem>): String =
        JSONArray(list.map {
            JSONObject().put("k", it.key).put("t", it.title).put("u", it.url)
                .put("s", it.series).put("p", it.poster)
                .put("pos", it.positionMs).put("dur", it.durationMs).put("at", it.time)
        }).toString()
}
