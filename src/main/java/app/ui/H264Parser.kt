package app.ui

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared statics: the busy flag of the one place read that may run at a time, the JSON form of
 * the cached channel and film lists, and formatting helpers for server addresses and times of day.
 */
object H264Parser {
    /** Set while a place read runs; later requests are dropped meanwhile. */
    @Volatile var staging = false

    /** What the running read shows, e.g. "Reading Paris...". */
    @Volatile var stagingLabel = ""

    /**
     * A server address as the base for API paths: trimmed, "http://" added when it names no
     * scheme, without a trailing slash. Null when it is blank or no valid http(s) address.
     */
    fun normalizeBaseUrl(url: String): String? {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return null
        val withScheme = if (trimmed.contains("://")) trimmed else "http://$trimmed"
        return withScheme.toHttpUrlOrNull()?.let { withScheme.trimEnd('/') }
    }

    /** A time of day given in minutes after midnight: 450 gives "07:30". */
    fun formatMinutes(minutes: Int): String = "%02d:%02d".format(minutes / 60, minutes % 60)

    /** Reads a JSON array of objects, each one through [parse], keeping their order. */
    fun <T> channelsFromJson(json: String, parse: (JSONObject) -> T): List<T> {
        val array = JSONArray(json)
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    /**
     * Writes the films as the id, name, ext and p keys that MappingFunctions kind 7 reads back.
     * Every element must be an [IptvItem].
     */
    fun itemsToJson(list: List<*>): String {
        val items = ArrayList<JSONObject>(list.size)
        for (item in list) {
            val film = item as IptvItem
            items.add(
                JSONObject()
                    .put("id", film.id)
                    .put("name", film.name)
                    .put("ext", film.extension)
                    .put("p", film.poster)
            )
        }
        return JSONArray(items).toString()
    }

    /**
     * Finds the SPS (type 7) and PPS (type 8) units in an Annex-B packet and reads the picture size
     * from the SPS. Null when either unit is missing.
     */
    fun parseSps(data: ByteArray): ParsedSps? {
        var sps: ByteArray? = null
        var pps: ByteArray? = null
        var size: androidx.media3.container.NalUnitUtil.SpsData? = null
        val prefix = BooleanArray(3)
        var start = androidx.media3.container.NalUnitUtil.findNalUnit(data, 0, data.size, prefix)
        while (start < data.size) {
            val header = start + 3
            val next = androidx.media3.container.NalUnitUtil.findNalUnit(data, header, data.size, prefix)
            // A 4-byte start code leaves a zero at the end of the unit before it.
            var end = next
            while (end > header && next < data.size && data[end - 1].toInt() == 0) end--
            if (header < end) {
                val unit = byteArrayOf(0, 0, 0, 1) + data.copyOfRange(header, end)
                when (data[header].toInt() and 0x1f) {
                    7 -> { sps = unit; size = androidx.media3.container.NalUnitUtil.parseSpsNalUnit(data, header, end) }
                    8 -> pps = unit
                }
            }
            start = next
        }
        val found = size ?: return null
        return ParsedSps(found.width, found.height, sps ?: return null, pps ?: return null)
    }
}
