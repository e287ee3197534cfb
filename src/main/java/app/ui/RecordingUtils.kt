package app.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/** Helpers for the My Recordings list and series-link rules. */
object RecordingUtils {
    /** Markers such as "New:" or "(R)" that are added around a title ("New  " where a file name made the colon a space). */
    val titleMarkers = Regex(
        "^(new|live|premiere)(\\s*:|\\s{2})\\s*|\\s*\\((new|r|repeat|live)\\)\\s*$",
        RegexOption.IGNORE_CASE,
    )
    /** Season/episode hints in a file name. */
    val episodePattern = Regex("(?i)\\bs\\d{1,2}\\s?e\\d{1,3}\\b|\\bseason \\d+|\\bepisode \\d+")
    /** Date and time suffix of a recording's file name, optionally with a counter. */
    val recordedSuffix = Regex(" \\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}( \\(\\d+\\))?$")

    val kindFilters = listOf(
        Pair("all", "All"), Pair("channel", "Channels"),
        Pair("movie", "Movies"), Pair("series", "Series"),
    )
    val stateFilters = listOf(
        Pair("all", "Everything"),
        Pair("recorded", "Recorded"), Pair("scheduled", "Scheduled"),
    )

    /**
     * Compares yyyyMMdd strings in London time, so only the calendar day matters. A time 23:59
     * today and one at 00:01 tomorrow get different labels.
     */
    fun dayLabel(time: Long, now: Long = System.currentTimeMillis()): String {
        val day = format(time, "yyyyMMdd")
        val dayMillis = 86_400_000L
        return when (day) {
            format(now, "yyyyMMdd") -> "Today"
            format(now + dayMillis, "yyyyMMdd") -> "Tomorrow"
            format(now - dayMillis, "yyyyMMdd") -> "Yesterday"
            else -> format(time, "EEEE d MMMM")
        }
    }

    fun format(time: Long, pattern: String): String {
        // A fixed locale and zone make labels independent of the device's settings.
        val format = SimpleDateFormat(pattern, Locale.UK)
        format.timeZone = TimeZone.getTimeZone("Europe/London")
        return format.format(Date(time))
    }

    fun sectionHeader(row: RecordRow): String = when (row.state) {
        "recording" -> "ON NOW"
        "link" -> "SERIES LINKS"
        "scheduled" -> "SCHEDULED  \u00b7  " + dayLabel(row.time).uppercase(Locale.ROOT)
        else -> "RECORDED  \u00b7  " + dayLabel(row.time).uppercase(Locale.ROOT)
    }

    fun icon(row: RecordRow): String {
        val repeat = "\ud83d\udd01"
        return when (row.state) {
            "failed" -> "\u26a0\ufe0f"
            "scheduled" -> if (row.repeat) repeat else "\ud83d\uddd3"
            "link" -> repeat
            "recording" -> "\u23fa"
            else -> if (row.kind == "movie") "\ud83c\udfac" else "\ud83d\udcfc"
        }
    }

    /** Classifies a recorded file as "series", "channel" or "movie". */
    fun kindOf(fileName: String, rules: List<SeriesRule>): String {
        // Checked on the full name, before the extension is stripped.
        val transportStream = fileName.endsWith(".ts", ignoreCase = true)
        // A name without a dot is kept whole.
        val baseName = fileName.substringBeforeLast('.', fileName)
        // The date-time suffix is removed so it cannot be read as an episode hint or title text.
        val name = recordedSuffix.replace(baseName, "")
        if (episodePattern.containsMatchIn(name)) return "series"
        // Only the part before " - " is compared, after normalizing. "New: Show (R) - Part 2"
        // matches a rule titled "Show".
        if (rules.any { normalizeTitle(name.substringBefore(" - ", name)) == normalizeTitle(it.title) }) {
            return "series"
        }
        return if (transportStream) "channel" else "movie"
    }

    /** Reads the stored rules; empty when the JSON cannot be parsed. */
    fun parseRules(json: String): List<SeriesRule> = runCatching {
        // One malformed entry or a missing "id" discards every rule, not just that entry.
        val array = JSONArray(json)
        (0 until array.length()).map { i ->
            val rule = array.getJSONObject(i)
            // When "x" is absent the range below is empty, so skips!! is only evaluated when it is
            // present.
            val skips = rule.optJSONArray("x")
            SeriesRule(
                rule.getString("id"),
                rule.optString("c"),
                rule.optString("n"),
                rule.optString("t"),
                (0 until (skips?.length() ?: 0)).map { skips!!.optLong(it) },
            )
        }
    }.getOrDefault(emptyList())

    /**
     * " New: Show (R) " becomes "show"; what a recording's file name can't hold (":", "?", ...) counts as a space.
     */
    fun normalizeTitle(title: String): String =
        titleMarkers.replace(title.trim(), "").replace(Regex("""[\\/:*?"<>|\s]+"""), " ").trim().lowercase(Locale.ROOT)

    /** Rows matching the kind and state filters: on now, then scheduled, recorded and series links. */
    fun filterRows(rows: ArrayList<RecordRow>, kind: String, state: String): List<RecordRow> {
        val shown = rows.filter { row ->
            (kind == "all" || row.kind == kind) && when (state) {
                "recorded" -> row.state == "recorded" || row.state == "recording" || row.state == "failed"
                "scheduled" -> row.state == "scheduled" || row.state == "recording" || row.state == "link"
                else -> true
            }
        }
        // Rows in progress keep their input order. Scheduled rows come soonest first, recorded and
        // failed newest first, and links by title. Rows in any other state are left out, even for
        // "all".
        return shown.filter { it.state == "recording" } +
            shown.filter { it.state == "scheduled" }.sortedBy { it.time } +
            shown.filter { it.state == "recorded" || it.state == "failed" }.sortedByDescending { it.time } +
            shown.filter { it.state == "link" }.sortedBy { it.title }
    }

    /** Adds the recording's start to its rule's skipped slots, dropping skips older than a day. */
    fun skipSlot(rules: List<SeriesRule>, recording: Scheduled, now: Long): List<SeriesRule> =
        rules.map { rule ->
            if (rule.id == recording.series) {
                // now and start share the unit in which 86400 is a day. distinct() keeps a
                // repeated skip from being stored twice.
                val skips = (rule.skips.filter { it > now - 86400 } + recording.start).distinct()
                SeriesRule(rule.id, rule.channelId, rule.channelName, rule.title, skips)
            } else {
                rule
            }
        }

    /**
     * Uses the same short keys that parseRules reads.
     */
    fun rulesToJson(rules: List<SeriesRule>): String =
        JSONArray(rules.map { rule ->
            JSONObject().put("id", rule.id).put("c", rule.channelId).put("n", rule.channelName)
                .put("t", rule.title).put("x", JSONArray(rule.skips))
        }).toString()

    /** New recordings for programmes on [channelId] that match a rule and are not skipped or already scheduled. */
    fun upcomingRecordings(
        rules: List<SeriesRule>,
        scheduled: List<Scheduled>,
        channelId: String,
        programmes: List<IptvProgramme>,
        now: Long,
    ): List<Scheduled> {
        val added = ArrayList<Scheduled>()
        for (programme in programmes) {
            // Programmes that have started or begin within 120 of now are not scheduled.
            if (programme.start <= now + 120) continue
            // When several rules match, the first one wins.
            val rule = rules.firstOrNull { it.matches(channelId, programme.title) } ?: continue
            val start = programme.start
            if (rule.skips.contains(start)) continue
            // Also checks recordings added in this loop, so a programme listed twice is scheduled
            // once.
            if ((scheduled + added).any { it.channelId == channelId && it.start == start }) continue
            added.add(
                Scheduled(
                    rule.id + "-" + start,
                    channelId,
                    rule.channelName,
                    programme.title,
                    programme.start,
                    programme.end,
                    rule.id,
                ),
            )
        }
        return added
    }
}
