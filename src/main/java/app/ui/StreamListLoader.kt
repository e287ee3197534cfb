/*
 * Downloads one whole media list from the server's player_api.php and reads the JSON array one
 * element at a time into IptvHit rows. The action comes from the MediaKind and the credentials
 * from the client's IptvConfig. Any failure other than a DataException ends as the one generic
 * DataException.
 */
package app.ui

import android.util.JsonReader
import android.util.JsonToken
import app.iptv.IptvClient
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class StreamListLoader(private val type: MediaKind, private val client: IptvClient) {
    /** Fetch a whole library list. `get_series` rows use `series_id`. */
    fun load(): ArrayList<IptvHit> {
        val action = when (type) {
            MediaKind.Live -> "get_live_streams"
            MediaKind.Movies -> "get_vod_streams"
            MediaKind.Series -> "get_series"
        }
        val cfg = client.config as IptvConfig
        val base = cfg.normalizedServerUrl()
        val url = "$base/player_api.php?username=${URLEncoder.encode(cfg.username, "UTF-8")}" +
            "&password=${URLEncoder.encode(cfg.password, "UTF-8")}&action=$action"
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 90_000
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1")
        try {
            // This throw is inside the try, so the first catch rethrows it and its status text
            // survives instead of the generic message.
            if (conn.responseCode != 200) throw DataException("Server replied ${conn.responseCode}")
            val results = ArrayList<IptvHit>()
            JsonReader(conn.inputStream.bufferedReader()).use { reader ->
                if (reader.peek() != JsonToken.BEGIN_ARRAY) return results
                reader.beginArray()
                while (reader.hasNext()) {
                    // Array entries that are not objects are skipped whole, so a stray value does
                    // not stop the parse.
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
                    var id = ""; var name = ""; var image = ""; var categoryId = ""
                    var ext = ""; var num = 0; var added = 0L
                    reader.beginObject()
                    while (reader.hasNext()) {
                        // stream_id and series_id both fill id, and the later one wins. An image
                        // not starting with http becomes empty. For added and last_modified the
                        // larger is kept, so 100 and 250 give 250.
                        when (reader.nextName()) {
                            "stream_id" -> id = client.readJsonString(reader)
                            "series_id" -> id = client.readJsonString(reader)
                            "name" -> name = client.readJsonString(reader)
                            "stream_icon", "cover" -> image = client.readJsonString(reader).let { if (it.startsWith("http")) it else "" }
                            "category_id" -> categoryId = client.readJsonString(reader)
                            "container_extension" -> ext = client.readJsonString(reader)
                            "num" -> num = client.readJsonString(reader).toIntOrNull() ?: 0
                            "added", "last_modified" -> client.readJsonString(reader).toLongOrNull()
                                ?.let { if (it > added) added = it }
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    // The object is fully consumed before this check, so dropping a row leaves the
                    // reader in place for the next element.
                    if (id.isBlank() || name.isBlank()) continue
                    results += IptvHit(type, id, name.trim(), image, ext.ifBlank { "mp4" }, categoryId, num, added)
                }
            }
            return results
        } catch (e: DataException) {
            throw e
        } catch (_: Exception) {
            // Network errors and malformed JSON both arrive here.
            throw DataException("Couldn't search. Check that the TV is online.", 0)
        } finally {
            // Runs on every path, the early return for a non-array body included.
            conn.disconnect()
        }
    }

}
