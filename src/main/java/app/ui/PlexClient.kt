package app.ui

import android.net.Uri
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Talks to a Plex Media Server, authenticated with an X-Plex-Token. */
class PlexClient(val config: ServerConfig2) {

    /**
     * Every request built here carries the token and client identifier as headers. Connecting may
     * take up to 8 s, and each read up to 15 s.
     */
    fun openConnection(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8_000
            readTimeout = 15_000
            // Responses are parsed as JSON.
            setRequestProperty("Accept", "application/json")
            setRequestProperty("X-Plex-Token", config.token)
            setRequestProperty("X-Plex-Client-Identifier", config.clientId)
            setRequestProperty("X-Plex-Product", "Controly TV")
        }

    fun fetchJson(path: String): JSONObject {
        val connection = openConnection(config.server.trimEnd('/') + path)
        try {
            // Any status other than 200, other 2xx codes included, throws with the code in the
            // message that connectionStatus shows.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Plex answered " + connection.responseCode)
            }
            val raw = connection.inputStream.readBytes()
            return JSONObject(String(raw, Charsets.UTF_8))
        } finally {
            // Runs after a successful read and after any throw, including a non-200 status or bad
            // JSON.
            connection.disconnect()
        }
    }

    /** Library sections that hold movies or shows, as key/title pairs. */
    fun fetchLibraries(): List<Pair<String, String>> {
        // A missing MediaContainer or Directory gives an empty list instead of throwing. Array
        // entries that are not objects are dropped.
        val directories = fetchJson("/library/sections").optJSONObject("MediaContainer")
            ?.optJSONArray("Directory") ?: return emptyList()
        return (0 until directories.length()).mapNotNull { directories.optJSONObject(it) }
            .filter { it.optString("type") == "movie" || it.optString("type") == "show" }
            .map { Pair(it.optString("key"), it.optString("title")) }
    }

    /** Status line for the settings screen: the library names, or why the server could not be reached. */
    fun connectionStatus(): String =
        try {
            // Any failure, whether network, status or JSON, becomes a "Couldn't connect" line,
            // trimmed to 80 characters or the exception's class name when it has no message.
            val names = fetchLibraries().joinToString { it.second }
            "Connected. Libraries: " + (if (names.isEmpty()) "none found" else names)
        } catch (e: Exception) {
            "Couldn't connect: " + (e.message?.take(80) ?: e.javaClass.simpleName)
        }

    /** Appends the token to [path] as a query parameter. */
    fun buildUrl(path: String): String {
        // A path that already has a query gets the token after "&".
        val separator = if (path.contains('?')) "&" else "?"
        return config.server.trimEnd('/') + path + separator +
            "X-Plex-Token=" + Uri.encode(config.token)
    }

    /** A 220x330 poster thumbnail transcoded by the Plex server; empty for an empty path. */
    fun thumbnailUrl(thumb: String): String {
        if (thumb.isEmpty()) return ""
        // The thumb path is encoded as one query value so its own "/" and "?" stay inside the url
        // parameter.
        return config.server.trimEnd('/') + "/photo/:/transcode?width=220&height=330&minSize=1&url=" +
            Uri.encode(thumb) + "&X-Plex-Token=" + Uri.encode(config.token)
    }

    /** Sends a scrobble for [key]; failures are ignored. */
    fun scrobble(key: String) {
        // Every exception is swallowed. Reading responseCode is what sends the request, and its
        // value is not checked.
        runCatching {
            val connection = openConnection(buildUrl("/:/scrobble?key=" + Uri.encode(key)
                    + "&identifier=com.plexapp.plugins.library"))
            try {
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        }
    }

    companion object {
        /** The items of a metadata response; empty when it has no Metadata array. */
        @JvmStatic
        fun parseMetadata(response: JSONObject): List<PlexItem> {
            val metadata = response.optJSONObject("MediaContainer")
                ?.optJSONArray("Metadata") ?: return emptyList()
            return (0 until metadata.length()).mapNotNull { metadata.optJSONObject(it) }
                .map { item ->
                    val partKey = item.optJSONArray("Media")?.optJSONObject(0)
                        ?.optJSONArray("Part")?.optJSONObject(0)?.optString("key") ?: ""
                    val type = item.optString("type")
                    // Falls back to parentThumb, then grandparentThumb, and is empty when all
                    // three are absent.
                    val thumb = item.optString("thumb")
                        .ifEmpty { item.optString("parentThumb") }
                        .ifEmpty { item.optString("grandparentThumb") }
                    PlexItem(
                        item.optString("ratingKey"),
                        item.optString("title"),
                        type,
                        thumb,
                        item.optInt("year"),
                        item.optInt("index"),
                        // Episodes carry their season number in parentIndex.
                        item.optInt(if (type == "episode") "parentIndex" else "index"),
                        item.optString("grandparentTitle"),
                        partKey,
                    )
                }
        }
    }
}
