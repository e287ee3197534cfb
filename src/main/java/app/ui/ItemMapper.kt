/*
 * Holds small stateless function objects that cast an untyped argument and return one derived
 * value, so they can be passed where an (Any?) -> Any? mapper is expected.
 */
package app.ui

import org.json.JSONObject

private object ItemMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val param = item as ParamInfo
        // Adds the suffix only when the parameter is not required; for example, name "limit" gives
        // "limit (optional)".
        return "${param.name}${if (param.required) "" else " (optional)"}"
    }
}

private object HEX_BYTE_FORMATTER : (Any?) -> Any? {
    /**
     * Narrowing to a byte keeps the low eight bits, and Java's formatter prints negative bytes as
     * unsigned: 255 gives "ff", and 256 gives "00".
     */
    override fun invoke(item: Any?): Any? = "%02x".format((item as Number).toByte())
}

private object ENTITY_DECODER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Throws NumberFormatException for a match that is not an integer, and getValue throws if
        // the number has no word.
        val word = (item as MatchResult).value.toInt()
        return VoiceMatcher.numberWords.getValue(word)
    }
}

private object SPACE_JOINER : (Any?) -> Any? {
    /**
     * Separates every character with a space; for example, "123" becomes "1 2 3".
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
        // Sets the shared flag to true and returns a ResetAction built with 5.
        PlaybackCounters.`enabledFlag$delegate`.value = true
        return ResetAction(5)
    }
}

private object XML_UNESCAPER : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Requires a regex with at least one capture group; only the trimmed first group is
        // unescaped.
        val value = (item as MatchResult).groupValues[1].trim()
        // &amp; is replaced last so text is unescaped only once: "&amp;lt;" becomes "&lt;", not
        // "<".
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")
    }
}

private object PAIR_FIRST : (Any?) -> Any? {
    /**
     * Extracts the season from an IptvEpisode; it throws ClassCastException for any other type.
     */
    override fun invoke(item: Any?): Any? = (item as IptvEpisode).season
}

private object PAIR_SECOND : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as IptvEpisode).number
}

