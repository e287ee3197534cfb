// Stand-in for plex.tv's sign-in API and a Plex Media Server, which are not rebuilt here. As
// plex.tv (HTTPS on 443 through the run's hosts file) it hands out a PIN (POST /api/v2/pins), tells
// its state (GET /api/v2/pins/<id>: no token until it is granted, which is after it is first polled
// unless the run grants it itself) and, for the token, lists one server resource whose local
// connection is [serverUrl]. As the media server it answers, for the token alone (X-Plex-Token header
// or query), the library sections, a section's items sorted by title, an item's children, on-deck
// (items part watched and not marked), recently added (by addedAt, newest first; both lists and a
// section honour X-Plex-Container-Start/Size), an item's media part (<ratingKey>.ts beside the
// library, when the run gives one) and the scrobble that marks an item watched. Its data is
// the run's library.json: {"sections":[{"key","title","type","items":[item]}]}, an item being
// {"ratingKey","title","type", optional "year","index","thumb","addedAt","viewOffset","file" (its media
// part's key) and "children":[item]}.
package standin

import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class PlexServer(
    port: Int,
    library: File,
    private val token: String,
    private val pinCode: String,
    private val serverUrl: String,
) : NanoHTTPD("127.0.0.1", port) {

    /** The paths asked for, in order. */
    val asked = CopyOnWriteArrayList<String>()

    /** The ratingKeys marked watched through the scrobble, in order. */
    val watched = CopyOnWriteArrayList<String>()

    /** Set when the PIN is granted; [grantOnPoll] grants it as it is first polled. */
    @Volatile var granted = false
    @Volatile var grantOnPoll = true

    private val pinId = 4242L
    private var pinClient: String? = null
    private var polled = false

    private val sections = JSONObject(library.readText()).getJSONArray("sections")
    private val media = library.parentFile

    /** Every item by ratingKey, with its parent (null for a section's own items). */
    private val byKey = LinkedHashMap<String, Pair<JSONObject, JSONObject?>>()

    init {
        fun index(item: JSONObject, parent: JSONObject?) {
            byKey[item.getString("ratingKey")] = item to parent
            val children = item.optJSONArray("children") ?: return
            for (i in 0 until children.length()) index(children.getJSONObject(i), item)
        }
        for (s in 0 until sections.length()) {
            val items = sections.getJSONObject(s).optJSONArray("items") ?: continue
            for (i in 0 until items.length()) index(items.getJSONObject(i), null)
        }
    }

    override fun serve(session: IHTTPSession): Response {
        asked += session.uri
        val query = session.parameters.mapValues { it.value.firstOrNull() ?: "" }
        val headers = session.headers
        val uri = session.uri
        if (uri.startsWith("/api/v2/")) return plexTv(session.method, uri, headers)
        if ((headers["x-plex-token"] ?: query["X-Plex-Token"]) != token) return status(Response.Status.UNAUTHORIZED)
        val start = query["X-Plex-Container-Start"]?.toIntOrNull() ?: 0
        val size = query["X-Plex-Container-Size"]?.toIntOrNull() ?: Int.MAX_VALUE
        val children = Regex("/library/metadata/([^/]+)/children").matchEntire(uri)
        val section = Regex("/library/sections/([^/]+)/all").matchEntire(uri)
        return when {
            uri == "/library/sections" -> {
                val directories = JSONArray()
                for (s in 0 until sections.length()) {
                    val each = sections.getJSONObject(s)
                    directories.put(JSONObject().put("key", each.getString("key")).put("title", each.getString("title")).put("type", each.getString("type")))
                }
                container("Directory", directories)
            }
            section != null -> {
                val found = (0 until sections.length()).map { sections.getJSONObject(it) }.firstOrNull { it.getString("key") == section.groupValues[1] }
                    ?: return status(Response.Status.NOT_FOUND)
                val items = found.optJSONArray("items") ?: JSONArray()
                val sorted = (0 until items.length()).map { items.getJSONObject(it) }.sortedBy { it.getString("title").lowercase() }
                metadata(sorted.map { it.getString("ratingKey") }, start, size)
            }
            children != null -> {
                val item = byKey[children.groupValues[1]]?.first ?: return status(Response.Status.NOT_FOUND)
                val list = item.optJSONArray("children") ?: JSONArray()
                metadata((0 until list.length()).map { list.getJSONObject(it).getString("ratingKey") }, start, size)
            }
            uri == "/library/onDeck" ->
                metadata(byKey.filter { it.value.first.optLong("viewOffset") > 0 && it.key !in watched }.keys.toList(), start, size)
            uri == "/library/recentlyAdded" ->
                metadata(byKey.filter { it.value.second == null }.entries.sortedByDescending { it.value.first.optLong("addedAt") }.map { it.key }, start, size)
            byKey.any { it.value.first.optString("file") == uri } -> {
                val file = File(media, byKey.entries.first { it.value.first.optString("file") == uri }.key + ".ts")
                if (!file.isFile) return status(Response.Status.NOT_FOUND)
                newFixedLengthResponse(Response.Status.OK, "video/mp2t", file.inputStream(), file.length())
            }
            uri == "/:/scrobble" -> {
                val key = query["key"] ?: ""
                if (query["identifier"] != "com.plexapp.plugins.library" || key !in byKey) return status(Response.Status.BAD_REQUEST)
                watched += key
                status(Response.Status.OK)
            }
            else -> status(Response.Status.NOT_FOUND)
        }
    }

    /** plex.tv: the PIN and its state for the client that asked for it, then the account's resources for the token. */
    private fun plexTv(method: Method, uri: String, headers: Map<String, String>): Response {
        val client = headers["x-plex-client-identifier"] ?: return status(Response.Status.BAD_REQUEST)
        return when {
            uri == "/api/v2/pins" && method == Method.POST -> {
                synchronized(this) { pinClient = client; polled = false }
                newFixedLengthResponse(Response.Status.CREATED, "application/json", pin(false).toString())
            }
            uri == "/api/v2/pins/$pinId" && method == Method.GET -> {
                if (client != pinClient) return status(Response.Status.NOT_FOUND)
                val answer = synchronized(this) {
                    val now = pin(granted)
                    if (!polled && grantOnPoll) granted = true
                    polled = true
                    now
                }
                json(answer.toString())
            }
            uri == "/api/v2/resources" && method == Method.GET -> {
                if (headers["x-plex-token"] != token) return status(Response.Status.UNAUTHORIZED)
                val connection = JSONObject().put("protocol", "http").put("uri", serverUrl).put("local", true)
                val resource = JSONObject().put("name", "Plex Media Server").put("product", "Plex Media Server")
                    .put("provides", "server").put("connections", JSONArray().put(connection))
                json(JSONArray().put(resource).toString())
            }
            else -> status(Response.Status.NOT_FOUND)
        }
    }

    private fun pin(withToken: Boolean) = JSONObject().put("id", pinId).put("code", pinCode)
        .put("authToken", if (withToken) token else JSONObject.NULL)

    /** [keys] as Metadata from [start], at most [size] of them. */
    private fun metadata(keys: List<String>, start: Int, size: Int): Response {
        val list = JSONArray()
        keys.drop(start).take(size).forEach { list.put(describe(it)) }
        return container("Metadata", list)
    }

    /** An item as a media server describes it: an episode names its season's index and its show. */
    private fun describe(key: String): JSONObject {
        val (item, parent) = byKey.getValue(key)
        val out = JSONObject().put("ratingKey", key).put("key", "/library/metadata/$key")
            .put("title", item.getString("title")).put("type", item.getString("type"))
        for (field in listOf("year", "index", "thumb", "addedAt", "viewOffset")) if (item.has(field)) out.put(field, item.get(field))
        if (parent != null) {
            out.put("parentRatingKey", parent.getString("ratingKey")).put("parentTitle", parent.getString("title"))
            if (parent.has("index")) out.put("parentIndex", parent.get("index"))
            byKey[parent.getString("ratingKey")]?.second?.let { out.put("grandparentTitle", it.getString("title")) }
        }
        item.optString("file").takeIf { it.isNotEmpty() }?.let { part ->
            out.put("Media", JSONArray().put(JSONObject().put("Part", JSONArray().put(JSONObject().put("key", part)))))
        }
        return out
    }

    private fun container(name: String, list: JSONArray) =
        json(JSONObject().put("MediaContainer", JSONObject().put("size", list.length()).put(name, list)).toString())

    private fun json(body: String) = newFixedLengthResponse(Response.Status.OK, "application/json", body)

    private fun status(status: Response.Status) = newFixedLengthResponse(status, "text/plain", status.description)
}
