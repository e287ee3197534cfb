package app.iptv

import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import app.ui.DataException
import app.ui.IptvChannel
import app.ui.IptvConfig
import app.ui.IptvItem
import app.ui.IptvProgramme
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/** Client for the slice of the Xtream Codes player API this app needs. */
class IptvClient(val config: IptvConfig) {

    val cache = ConcurrentHashMap<String, Any>()

    private fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** GET `player_api.php` with the given action and extra query parameters; the reply is a JSONArray or a JSONObject. */
    private fun callPlayerApi(action: String, params: String): Any {
        val loopParam = if (action.isEmpty()) "" else "&action=$action"
        val url = "${config.normalizedServerUrl()}/player_api.php?username=${
            URLEncoder.encode(config.username, "UTF-8")}&password=${
            URLEncoder.encode(config.password, "UTF-8")}$loopParam$params"
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1")
        return try {
            if (connection.responseCode != 200) throw DataException("Server replied ${connection.responseCode}")
            val raw = connection.inputStream.bufferedReader().readText().trim()
            if (raw.startsWith("[")) JSONArray(raw) else JSONObject(raw)
        } catch (e: DataException) {
            throw e
        } catch (e: Exception) {
            throw DataException("Couldn't reach the server. Check the address and that the TV is online.")
        } finally {
            connection.disconnect()
        }
    }

    /** Reads `epg_listings` from the reply; any failure yields an empty list. */
    private fun fetchEpgListings(action: String, params: String): List<IptvProgramme> {
        val array = runCatching {
            (callPlayerApi(action, params) as? JSONObject)?.optJSONArray("epg_listings")
        }.getOrNull() ?: return emptyList()
        return mapObjects(array) { json ->
            IptvProgramme(
                title = decodeBase64Text(json.optString("title")),
                description = decodeBase64Text(json.optString("description")),
                start = json.optLong("start_timestamp"),
                end = json.optLong("stop_timestamp"),
            )
        }.distinct().sortedBy { it.start }
    }

    /** Decodes Base64 text; keeps the input when it does not decode to readable text. */
    private fun decodeBase64Text(value: String): String {
        if (value.isBlank()) return ""
        val decoded = runCatching {
            val text = String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
            if (text.any { it == '\uFFFD' || (Character.isISOControl(it) && it !in "\n\r\t") }) value else text
        }.getOrElse { value }
        return decoded.trim()
    }

    /** Reads the next value as text; null and unsupported values become "". */
    private fun readJsonString(reader: JsonReader): String = when (reader.peek()) {
        JsonToken.STRING, JsonToken.NUMBER -> reader.nextString()
        JsonToken.BOOLEAN -> reader.nextBoolean().toString()
        JsonToken.NULL -> {
            reader.nextNull()
            ""
        }
        else -> {
            reader.skipValue()
            ""
        }
    }

    fun fetchContentRating(id: String, isSeries: Boolean): String {
        // Checks info, movie_data and the root object for the first non-empty rating field.
        val params = if (isSeries) "&series_id=${URLEncoder.encode(id, "UTF-8")}" else "" + URLEncoder.encode(id, "UTF-8")
        val action = if (isSeries) "get_series_info" else "get_vod_info"
        return when (val response = callPlayerApi(action, params)) {
            is JSONObject -> {
                for (blob in listOf(response.optJSONObject("info"), response.optJSONObject("movie_data"), response)) {
                    if (blob == null) continue
                    for (key in listOf("age", "mpaa_rating", "mpaa", "certification", "age_rating", "rating_mpaa")) {
                        val v = blob.optString(key).trim()
                        if (v.isNotEmpty() && v != "null") return v
                    }
                }
                ""
            }
            else -> ""
        }
    }

    fun movieStreamUrl(movie: IptvItem): String =
        "${config.normalizedServerUrl()}/movie/${URLEncoder.encode(config.username, "UTF-8")}/${
            URLEncoder.encode(config.password, "UTF-8")}/${movie.id}.${movie.extension}"

    fun liveStreamUrl(channel: IptvChannel, extension: String): String =
        "${config.normalizedServerUrl()}/live/${URLEncoder.encode(config.username, "UTF-8")}/${
            URLEncoder.encode(config.password, "UTF-8")}/${channel.id}.$extension"

    companion object {
        /** Maps each object of the array, skipping non-objects and null results. */
        @JvmStatic
        fun <T : Any> mapObjects(array: JSONArray, transform: (JSONObject) -> T?): ArrayList<T> {
            val result = ArrayList<T>()
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index)?.let(transform)
                if (item != null) result.add(item)
            }
            return result
        }
    }
}
