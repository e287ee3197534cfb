// Stand-in for an Xtream-style IPTV server, which is not rebuilt here. It serves player_api.php
// (the account, get_live_categories, get_vod_categories, get_series_categories, get_live_streams, get_vod_streams and
// get_series by category_id, a film's details by get_vod_info, a series' episodes by get_series_info, a
// stream's guide by get_simple_data_table) and the live stream URLs on localhost from a folder
// the run provides: categories.json, vod_categories.json and series_categories.json (none gives none), streams.json (each stream with its category_id), vod.json
// and series.json (the films and series, the same way; none gives none), vod_<vod_id>.json and
// series_<series_id>.json (the details), epg_<stream_id>.json (an object with epg_listings; none
// gives an empty guide) and <stream_id>.ts, the media of a channel's, film's or episode's stream. A wrong user name or password gets
// auth 0 and no streams.
package standin

import fi.iki.elonen.NanoHTTPD
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class XtreamServer(port: Int, private val dir: File, private val user: String, private val password: String) :
    NanoHTTPD("127.0.0.1", port) {

    /** The paths asked for, in order. */
    val asked = java.util.concurrent.CopyOnWriteArrayList<String>()

    override fun serve(session: IHTTPSession): Response {
        asked += session.uri
        val query = session.parameters.mapValues { it.value.firstOrNull() ?: "" }
        if (session.uri == "/player_api.php") {
            if (query["username"] != user || query["password"] != password) {
                return json(JSONObject().put("user_info", JSONObject().put("auth", 0)).toString())
            }
            return when (query["action"]) {
                null, "" -> json(JSONObject().put("user_info", JSONObject().put("auth", 1).put("status", "Active").put("username", user)).toString())
                "get_live_categories" -> json(File(dir, "categories.json").readText())
                "get_vod_categories", "get_series_categories" -> File(dir, if (query["action"] == "get_vod_categories") "vod_categories.json" else "series_categories.json").let { json(if (it.isFile) it.readText() else "[]") }
                "get_live_streams", "get_vod_streams", "get_series" -> {
                    val list = File(dir, mapOf("get_vod_streams" to "vod.json", "get_series" to "series.json")[query["action"]] ?: "streams.json")
                    val all = if (list.isFile) JSONArray(list.readText()) else JSONArray()
                    val category = query["category_id"]
                    val picked = JSONArray()
                    for (i in 0 until all.length()) {
                        val stream = all.getJSONObject(i)
                        if (category.isNullOrEmpty() || stream.optString("category_id") == category) picked.put(stream)
                    }
                    json(picked.toString())
                }
                "get_vod_info" -> File(dir, "vod_${query["vod_id"]}.json").let { info -> json(if (info.isFile) info.readText() else "{}") }
                "get_series_info" -> File(dir, "series_${query["series_id"]}.json").let { info -> json(if (info.isFile) info.readText() else "{}") }
                "get_simple_data_table" -> File(dir, "epg_${query["stream_id"]}.json").let { epg ->
                    json(if (epg.isFile) epg.readText() else JSONObject().put("epg_listings", JSONArray()).toString())
                }
                else -> json("[]")
            }
        }
        // A channel's stream is asked for as .ts; a film's or episode's with its container's extension.
        val live = Regex("/(live|movie|series)/([^/]+)/([^/]+)/([^/.]+)\\.(\\w+)").matchEntire(session.uri)?.groupValues
        val file = live?.let { File(dir, it[4] + ".ts") }
        if (live == null || live[1] == "live" && live[5] != "ts" || live[2] != user || live[3] != password || !file!!.isFile) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found")
        }
        return newFixedLengthResponse(Response.Status.OK, "video/mp2t", file.inputStream(), file.length())
    }

    private fun json(body: String) = newFixedLengthResponse(Response.Status.OK, "application/json", body)
}
