package app.ui

import org.json.JSONObject

private object ItemMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val param = item as NamedFlag
        // Optional flags get a suffix, so a flag named "port" that is not required shows as "port
        // (optional)".
        return "${param.name}${if (param.required) "" else " (optional)"}"
    }
}

private object HEX_BYTE_FORMATTER : (Any?) -> Any? {
    /**
     * toByte keeps only the low 8 bits and %02x prints a negative byte unsigned, so 255 gives "ff"
     * and 300 gives "2c".
     */
    override fun invoke(item: Any?): Any? = "%02x".format((item as Number).toByte())
}

private object ENTITY_DECODER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Throws if the match is not a plain integer, and getValue throws if numberWords has no
        // entry for it.
        val word = (item as MatchResult).value.toInt()
        return VoicePhrases.numberWords.getValue(word)
    }
}

private object SPACE_JOINER : (Any?) -> Any? {
    /**
     * Puts a space between every character of the match, so "123" becomes "1 2 3".
     */
    override fun invoke(item: Any?): Any? = (item as MatchResult).value.toList().joinToString(" ")
}

private object HEX_STRING_FORMATTER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = "%02x".format((item as Number).toByte())
}

private object LONG_CONVERTER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as Number).toLong()
}

private object SHOW_OVERLAY_EFFECT : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Sets the shared flag before returning, so it is on even if the returned action is never
        // used.
        PlaybackCounters.enabled.value = true
        return ResetAction(5)
    }
}

private object XML_UNESCAPER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val value = (item as MatchResult).groupValues[1].trim()
        // &amp; is replaced last so text is unescaped only once: "&amp;lt;" becomes "&lt;", not
        // "<".
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")
    }
}

private object CATEGORY_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        // optString gives "" for a missing key, so a missing id still yields a category.
        val id = entry.optString("category_id")
        return IptvCategory(id, entry.optString("category_name"))
    }
}

private object LIVE_STREAM_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        val streamId = entry.optString("stream_id")
        // optInt gives 0 when "num" is missing or not numeric.
        val epgChannelId = entry.optInt("num")
        val name = entry.optString("name")
        val iconUrl = entry.optString("stream_icon")
        // Only values starting with "http" (which includes https) are kept; anything else becomes
        // an empty logo.
        val logo = if (iconUrl.startsWith("http")) iconUrl else null
        return IptvChannel(streamId, epgChannelId, name, logo ?: "")
    }
}

private object PAIR_FIRST : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as IptvEpisode).season
}

private object PAIR_SECOND : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as IptvEpisode).number
}

private object VOD_PARSER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val entry = item as JSONObject
        val itemId = entry.optString("stream_id")
        val name = entry.optString("name")
        val extension = entry.optString("container_extension")
        // A missing or blank extension falls back to "mp4".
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
        return IptvItem(seriesId, name, poster = if (icon != null) icon else "")
    }
}
