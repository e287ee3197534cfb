package app.ui

/** Reads one attribute out of an attribute list such as `Resolution={Width=1920,Height=1080}` or `Width="1920"`. */
object AttributeParser {
    /** The value given for [name], or "" when the text has none. */
    fun attributeValue(text: String, name: String): String {
        val match = Regex("(?<![\\w-])" + Regex.escape(name) + "\\s*[=:]\\s*(\"([^\"]*)\"|\\{([^}]*)\\}|([^,;\\s}]*))", RegexOption.IGNORE_CASE).find(text)
            ?: return ""
        return match.groupValues[2].ifEmpty { match.groupValues[3] }.ifEmpty { match.groupValues[4] }
    }
}
