/*
 * Four parsers each turn one Xtream JSON object into a category, a live channel, a film or a
 * series. Each one casts its argument to JSONObject, so any other value throws ClassCastException.
 * A missing key gives an empty string through optString.
 */
package app.ui

import org.json.JSONObject

private object CATEGORY_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        val id = entry.optString("category_id")
        return IptvCategory(id, entry.optString("category_name"))
    }
}

internal object LIVE_STREAM_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        val streamId = entry.optString("stream_id")
        // A missing or non-numeric "num" gives 0, which becomes the channel's number in the list.
        val epgChannelId = entry.optInt("num")
        val name = entry.optString("name")
        val iconUrl = entry.optString("stream_icon")
        // Only icon addresses starting with "http" are kept, and "https" matches too. Any other
        // value, including an empty or relative path, becomes "". The film and series parsers
        // below follow the same rule.
        val logo = if (iconUrl.startsWith("http")) iconUrl else null
        return IptvChannel(streamId, epgChannelId, name, logo ?: "")
    }
}

private object VOD_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        val itemId = entry.optString("stream_id")
        val name = entry.optString("name")
        val extension = entry.optString("container_extension")
        // An empty or whitespace-only container_extension falls back to "mp4".
        val ext = if (extension.isBlank()) "mp4" else extension
        val iconUrl = entry.optString("stream_icon")
        val icon = if (iconUrl.startsWith("http")) iconUrl else null
        return IptvItem(itemId, name, ext, icon ?: "")
    }
}

private object SERIES_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        val seriesId = entry.optString("series_id")
        val name = entry.optString("name")
        val coverUrl = entry.optString("cover")
        val icon = if (coverUrl.startsWith("http")) coverUrl else null
        // A series keeps no extension: only its id, name and cover.
        return IptvItem(seriesId, name, poster = if (icon != null) icon else "")
    }
}
