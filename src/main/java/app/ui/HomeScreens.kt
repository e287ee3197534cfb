package app.ui

import org.json.JSONArray
import org.json.JSONObject

/** The JSON form of a list of IPTV favourites: one object per item with keys k (kind), id, n, l and e. */
fun serializeWatchlist(list: List<IptvFavourite>): String {
    val array = JSONArray()
    list.forEach { array.put(JSONObject().put("k", it.kind.name).put("id", it.id)
        .put("n", it.name).put("l", it.logo).put("e", it.extension)) }
    return array.toString()
}

/**
 * Non-object entries and unknown kinds are skipped. An entry with no "id" throws and empties
 * the whole list, as does text that is not a JSON array.
 */
fun parseWatchlist(json: String): List<IptvFavourite> = try {
    val array = JSONArray(json)
    (0 until array.length()).mapNotNull { index ->
        val o = array.optJSONObject(index) ?: return@mapNotNull null
        val kind = MediaKind.entries.firstOrNull { it.name == o.optString("k") } ?: return@mapNotNull null
        IptvFavourite(kind, o.getString("id"), o.optString("n"), o.optString("l"),
            o.optString("e", "mp4"))
    }
} catch (_: Throwable) { emptyList() }
