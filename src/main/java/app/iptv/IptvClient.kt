package app.iptv

import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import app.ui.CategoriesLoader
import app.ui.CategorySeriesLoader
import app.ui.DataException
import app.ui.EpgFetcher
import app.ui.IptvChannel
import app.ui.IptvCategory
import app.ui.IptvConfig
import app.ui.IptvEpisode
import app.ui.IptvItem
import app.ui.IptvProgramme
import app.ui.LIVE_STREAM_PARSER
import app.ui.LiveStreamsLoader
import app.ui.MediaKind
import app.ui.VodStreamLoader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Client for the slice of the Xtream Codes player API this app needs. */
class IptvClient(val config: IptvConfig) {

    val cache = ConcurrentHashMap<String, Any>()

    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** GET `player_api.php` with the given action and extra query parameters; the reply is a JSONArray or a JSONObject. */
    fun callPlayerApi(action: String, params: String): Any {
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
    fun fetchEpgListings(action: String, params: String): List<IptvProgramme> {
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
    fun readJsonString(reader: JsonReader): String = when (reader.peek()) {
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

    /** The categories of one kind; a reply that is not an array gives an empty list. */
    suspend fun categories(kind: MediaKind): List<IptvCategory> =
        withContext(Dispatchers.IO, CategoriesLoader(kind, this, null) as suspend CoroutineScope.() -> List<IptvCategory>)

    /** The live channels of one category, without those whose name is blank. */
    suspend fun channels(categoryId: String): List<IptvChannel> =
        withContext(Dispatchers.IO, LiveStreamsLoader(this, categoryId, null) as suspend CoroutineScope.() -> List<IptvChannel>)

    /** The films of one category, without those whose id is blank. */
    suspend fun streams(categoryId: String): List<IptvItem> =
        withContext(Dispatchers.IO, VodStreamLoader(this, categoryId, null) as suspend CoroutineScope.() -> List<IptvItem>)

    /** The series of one category, without those whose id is blank. */
    suspend fun series(categoryId: String): List<IptvItem> =
        withContext(Dispatchers.IO, CategorySeriesLoader(this, categoryId, null) as suspend CoroutineScope.() -> List<IptvItem>)

    /** Every live channel of the account (get_live_streams with no category), without those whose name is blank; a reply that is not an array gives an empty list. Blocks: LiveStateLoader calls it on the IO dispatcher. */
    fun live(): List<IptvChannel> {
        val reply = callPlayerApi("get_live_streams", "") as? JSONArray ?: JSONArray()
        return mapObjects(reply) { LIVE_STREAM_PARSER(it) as IptvChannel }.filter { it.name.isNotBlank() }
    }

    /** The guide of one stream; get_short_epg with [limit] is asked only when the full table is empty. */
    suspend fun epg(streamId: String, limit: Int): List<IptvProgramme> =
        withContext(Dispatchers.IO, EpgFetcher(this, streamId, limit, null) as suspend CoroutineScope.() -> List<IptvProgramme>)

    fun fetchContentRating(id: String, isSeries: Boolean): String {
        // Checks info, movie_data and the root object for the first non-empty rating field.
        val params = if (isSeries) "&series_id=${URLEncoder.encode(id, "UTF-8")}" else "&vod_id=" + URLEncoder.encode(id, "UTF-8")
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
        "${config.normalizedServerUrl()}/movie/${URLEncoder.encode(config.username, "UTF-8").replace("+", "%20")}/${
            URLEncoder.encode(config.password, "UTF-8").replace("+", "%20")}/${movie.id}.${movie.extension}"

    fun seriesStreamUrl(episode: IptvEpisode): String =
        "${config.normalizedServerUrl()}/series/${URLEncoder.encode(config.username, "UTF-8").replace("+", "%20")}/${
            URLEncoder.encode(config.password, "UTF-8").replace("+", "%20")}/${episode.id}.${episode.extension}"

    fun liveStreamUrl(channel: IptvChannel, extension: String): String =
        "${config.normalizedServerUrl()}/live/${URLEncoder.encode(config.username, "UTF-8").replace("+", "%20")}/${
            URLEncoder.encode(config.password, "UTF-8").replace("+", "%20")}/${channel.id}.$extension"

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
