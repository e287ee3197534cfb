/*
 * Turns M3U playlist text into FreeChannel entries and orders their group names for a country.
 * parsePlaylist reads lines in order: tag lines fill pending fields, and the next URL line
 * consumes and clears them. That entry is kept unless it is invalid, a video-site link or a
 * duplicate, or, with kidsSafe, adult.
 */
package app.ui

internal object PlaylistParser {
    /**
     * Captures key="value" pairs; keys use only letters and hyphens, and a value ends at the next
     * quote.
     */
    private val ATTRIBUTE_PATTERN = Regex("""([A-Za-z-]+)="([^"]*)"""")
    /**
     * URLs containing any of these, ignoring case, are rejected.
     */
    private val STREAM_HOSTS = listOf("youtube.com/", "youtu.be/", "twitch.tv/", "dailymotion.com/video", "facebook.com/")
    /**
     * Anchored only at the word start, so "Adults" also matches.
     */
    val ADULT_PATTERN = Regex("(?i)\\b(xxx|adult|porn|erotic|18\\+)")
    /**
     * Extra country spelling; a country without an entry matches only its own name.
     */
    private val COUNTRY_ALIASES = mapOf(
        "United Kingdom" to "UK",
        "United States" to "USA",
        "South Korea" to "Korea",
        "Czechia" to "Czech Republic",
    )
    fun matchChannels(country: String, channels: List<FreeChannel>): List<String> {
        val aliases = listOfNotNull(country, COUNTRY_ALIASES[country])
        val needles = aliases.map { it.lowercase() }
        // A group sorts last only when it contains neither country spelling and does not start
        // with an ASCII letter: for "United States", "7 USA" stays ahead while "24 News" drops
        // back. Within a tier "Other" comes first, then names sort case-insensitively.
        return channels.map { it.group }.distinct().sortedWith(
            compareBy(
                { text ->
                    !needles.any { text.contains(it, ignoreCase = true) } &&
                        !text.firstOrNull().toString().matches(Regex("[A-Za-z]"))
                },
                { it != "Other" },
                { it.lowercase() },
        ),
        )
    }
    fun parsePlaylist(content: String, kidsSafe: Boolean): List<FreeChannel> {
        val result = mutableListOf<FreeChannel>()
        // Only accepted URLs get in, since the add is evaluated last, so the first accepted copy
        // of a URL wins.
        val seenUrls = HashSet<String>()
        var pendingName = ""
        var pendingLogo = ""
        var pendingGroup = ""
        var pendingUa = ""
        var pendingReferer = ""
        var pendingTvgId = ""
        // Only #EXTINF sets it, so a URL without its own #EXTINF is dropped.
        var pending = false
        content.lineSequence().forEach { rawLine ->
            val line = rawLine.trim().removePrefix("\uFEFF")
            when {
                line.startsWith("#EXTINF", ignoreCase = true) -> {
                    pending = true
                    val attributes = ATTRIBUTE_PATTERN.findAll(line)
                        .associate { it.groupValues[1].lowercase() to it.groupValues[2] }
                    // The title follows the first comma that is not inside a quoted attribute value
                    var inQuotes = false
                    var comma = -1
                    for ((index, char) in line.withIndex()) {
                        if (char == '"') inQuotes = !inQuotes
                        if (char == ',' && !inQuotes) {
                            comma = index
                            break
                        }
                    }
                    // Example: #EXTINF:-1 tvg-name="A, B",News gives "News"; an empty title falls
                    // back to tvg-name.
                    pendingName = if (comma >= 0) line.substring(comma + 1).trim() else ""
                    if (pendingName.isEmpty()) pendingName = attributes["tvg-name"].orEmpty()
                    pendingLogo = attributes["tvg-logo"].orEmpty()
                    // tvg-id: trimmed, max 100 chars
                    pendingTvgId = attributes["tvg-id"].orEmpty().trim().take(100)
                    pendingGroup = attributes["group-title"].orEmpty()
                    // The http- prefixed attribute wins over the plain one.
                    pendingUa = sanitize(attributes["http-user-agent"] ?: attributes["user-agent"].orEmpty())
                    pendingReferer = sanitize(attributes["http-referrer"] ?: attributes["referrer"].orEmpty())
                }
                // VLC-style per-entry options that follow #EXTINF
                line.startsWith("#EXTVLCOPT:", ignoreCase = true) -> {
                    // The key is lowercased, the value is not; these only override #EXTINF values
                    // when placed after it, since #EXTINF reassigns every pending field.
                    val option = line.substringAfter(':', line)
                    val key = option.substringBefore('=', option).lowercase()
                    when (key) {
                        "http-user-agent" -> pendingUa = sanitize(option.substringAfter('=', option))
                        "http-referrer", "http-referer" -> pendingReferer = sanitize(option.substringAfter('=', option))
                    }
                }
                line.startsWith("#EXTGRP:", ignoreCase = true) -> {
                    // Used only when no group-title was given; an #EXTGRP placed before #EXTINF is
                    // lost, because #EXTINF reassigns the group.
                    if (pendingGroup.isEmpty()) pendingGroup = line.substringAfter(':', line).trim()
                }
                line.isEmpty() || line.startsWith("#") -> Unit
                else -> {
                    val url = line
                    val validStream = pending && StreamingCatalog.isValidUrl(url) &&
                        STREAM_HOSTS.none { url.contains(it, ignoreCase = true) }
                    // Cleared for every URL line, so one #EXTINF yields at most one channel.
                    pending = false
                    val blockedForKids = kidsSafe && (
                        ADULT_PATTERN.containsMatchIn(pendingGroup) ||
                            ADULT_PATTERN.containsMatchIn(pendingName)
                        )
                    if (validStream && !blockedForKids && seenUrls.add(url)) {
                        // Counted from accepted channels: the third kept unnamed entry becomes
                        // "Channel 3".
                        if (pendingName.isBlank()) pendingName = "Channel ${result.size + 1}"
                        // The group keeps only the text before ';', so "News;Sports" becomes
                        // "News", and an empty group becomes "Other".
                        result.add(
                            FreeChannel(
                                name = pendingName.take(90),
                                url = url,
                                logo = pendingLogo.takeIf { StreamingCatalog.isValidUrl(it) }.orEmpty(),
                                group = pendingGroup.substringBefore(';').trim().take(60).ifEmpty { "Other" },
                                agent = pendingUa,
                                referrer = pendingReferer,
                                guideId = pendingTvgId,
                            ),
                        )
                        // Parsing stops once 20,000 channels are kept.
                        if (result.size >= 20_000) return result
                    }
                    // Reset even for rejected URLs, so their metadata never leaks into the next
                    // entry.
                    pendingName = ""
                    pendingLogo = ""
                    pendingGroup = ""
                    pendingUa = ""
                    pendingReferer = ""
                    pendingTvgId = ""
                }
            }
        }
        return result
    }

    /**
     * Removes characters below code 32, such as tabs and newlines, then trims and caps the value
     * at 300.
     */
    private fun sanitize(value: String): String =
        value.filter { it.code >= 32 }.trim().take(300)
}
