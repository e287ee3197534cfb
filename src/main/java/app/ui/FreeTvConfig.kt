/*
 * holds the user's free TV picks and turns them into JSON and back. toJson writes short keys ("i",
 * "n", "l") for own playlists and guides, and parseSettings reads those same keys, so a key
 * renamed on one side must be renamed on the other. Set fields go out as JSON arrays and come back
 * as sets.
 */
package app.ui

import org.json.JSONArray
import org.json.JSONObject

// chosen lists, own playlists, guides, apps and hidden entries
data class FreeTvConfig(
    val lists: Set<String>,
    val own: List<OwnPlaylist>,
    val children: Boolean,
    val guides: List<GuideLink>,
    val services: Set<String>,
    val hidden: Set<String>,
) {

    /**
     * true when any list, own playlist or app is picked; guides, hidden entries or the children
     * flag alone don't count.
     */
    val hasContent: Boolean
        get() = lists.isNotEmpty() || own.isNotEmpty() || services.isNotEmpty()

    // the picked apps, in the catalog's order
    val filterServiceItems: ArrayList<TrackItem>
        get() {
            val result = ArrayList<TrackItem>()
            // walking the catalog instead of the set keeps the catalog's order, and app ids with
            // no catalog entry are left out.
            for (item in GuestSession2.catalog) {
                if (item.id in services) {
                    result.add(item)
                }
            }
            return result
        }

    // without all, only own playlists with hasNoLink are written and no guides
    fun toJson(all: Boolean): JSONObject {
        // hidden is sorted so the same set always writes the same array, while lists and apps keep
        // the set's own order.
        val b = JSONObject()
            .put("lists", JSONArray(lists.toList()))
            .put("apps", JSONArray(services.toList()))
            .put("hidden", JSONArray(hidden.sorted()))
            .put("children", children)

        val ownToWrite = ArrayList<OwnPlaylist>()
        for (p in own) {
            if (all || p.hasNoLink()) ownToWrite.add(p)
        }

        val ownArray = ArrayList<JSONObject>()
        for (p in ownToWrite) {
            ownArray.add(
                JSONObject().put("i", p.id).put("n", p.name).put("l", p.link)
            )
        }
        b.put("own", JSONArray(ownArray))

        // without all, "guides" is still written, as an empty array, so reading it back gives an
        // empty list.
        val toWrite = if (all) guides else emptyList()
        val guideArray = ArrayList<JSONObject>()
        for (g in toWrite) {
            guideArray.add(
                JSONObject().put("i", g.id).put("l", g.link)
            )
        }

        val bWithGuides = b.put("guides", JSONArray(guideArray))
        return bWithGuides
    }

    companion object {
        /**
         * matches 1 to 40 ASCII letters, digits or hyphens, e.g. "news-1".
         */
        val NAME_PATTERN = Regex("[A-Za-z0-9-]{1,40}")
    }
}

/** Reads what [FreeTvConfig.toJson] wrote; a missing config or key reads as empty. */
fun JSONObject?.parseSettings(): FreeTvConfig {
    // a null receiver is read as an empty object, so every key falls back to its default.
    val o = this ?: JSONObject()
    fun strings(key: String): List<String> {
        val a = o.optJSONArray(key) ?: return emptyList()
        return (0 until a.length()).map { a.optString(it) }
    }
    // entries that aren't JSON objects are skipped by mapNotNull, and a missing field inside an
    // entry reads as an empty string.
    val own = o.optJSONArray("own")?.let { a ->
        (0 until a.length()).mapNotNull { a.optJSONObject(it) }.map { OwnPlaylist(it.optString("i"), it.optString("n"), it.optString("l")) }
    } ?: emptyList()
    val guides = o.optJSONArray("guides")?.let { a ->
        (0 until a.length()).mapNotNull { a.optJSONObject(it) }.map { GuideLink(it.optString("i"), it.optString("l")) }
    } ?: emptyList()
    // children reads as false when missing, and duplicate strings in an array collapse into one
    // set entry.
    return FreeTvConfig(strings("lists").toSet(), own, o.optBoolean("children"), guides, strings("apps").toSet(), strings("hidden").toSet())
}
