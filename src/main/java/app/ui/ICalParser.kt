/*
 * Turns iCalendar text into the CalendarEvent entries that overlap one day in a target zone.
 * expandEvents makes a single pass: it joins folded lines, splits each VEVENT block into
 * ContentLine records, records which recurring occurrences are replaced by override blocks, then
 * picks candidate dates per event, turns each into a millisecond span and keeps the spans that
 * touch today. matchesRule tests a date against a parsed RRULE, parseDateTime reads DTSTART,
 * DTEND, EXDATE and RECURRENCE-ID values, and unescapeText undoes TEXT escapes. The object holds
 * only immutable formatters and a weekday table, so calls share no mutable state.
 */
package app.ui

import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

object ICalParser {

    /**
     * Reads all-day values and the first eight characters of UNTIL.
     */
    private val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")
    /**
     * Reads the fifteen-character local part of a date-time; any trailing Z is removed before this
     * formatter sees it.
     */
    private val dateTimeFormat = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")

    /**
     * The BYDAY regex accepts only these keys, so getValue on its match cannot miss; an unknown
     * WKST falls back to Monday.
     */
    private val dayCodes = mapOf(
        "MO" to DayOfWeek.MONDAY,
        "TU" to DayOfWeek.TUESDAY,
        "WE" to DayOfWeek.WEDNESDAY,
        "TH" to DayOfWeek.THURSDAY,
        "FR" to DayOfWeek.FRIDAY,
        "SA" to DayOfWeek.SATURDAY,
        "SU" to DayOfWeek.SUNDAY
    )

    /**
     * Parses [text] and returns all events that fall on [today], sorted by start time.
     * Recurring events are expanded within a ±3/+1 day window around today.
     */
    fun expandEvents(text: String, today: LocalDate, zone: ZoneId): List<CalendarEvent> {
        // Unfold RFC 5545 header folding (CRLF + single space/tab = continuation)
        val unfolded = buildList<String> {
            // The CR is stripped first, so CRLF and LF input unfold the same way.
            text.lineSequence().forEach { raw ->
                val line = raw.trimEnd('\r')
                if ((line.startsWith(" ") || line.startsWith("\t")) && isNotEmpty()) {
                    // The one leading space or tab is dropped: "SUMMARY:Long" followed by " title"
                    // becomes "SUMMARY:Longtitle". The isNotEmpty guard keeps an indented first
                    // line as its own line, because there is nothing to append it to.
                    this[size - 1] = this.last() + line.substring(1)
                } else {
                    add(line)
                }
            }
        }

        // Collect all VEVENT blocks
        val veventBlocks = mutableListOf<List<ContentLine>>()
        run {
            // currentBlock is non-null only between BEGIN:VEVENT and END:VEVENT; nestDepth counts
            // nested components such as VALARM, so their properties are not taken as the event's
            // own.
            var currentBlock: MutableList<ContentLine>? = null
            var nestDepth = 0
            for (line in unfolded) {
                when {
                    // Tested before the generic BEGIN branch, so it opens a block rather than
                    // counting as nesting; a second BEGIN:VEVENT before END discards the
                    // unfinished block.
                    line.equals("BEGIN:VEVENT", ignoreCase = true) -> { currentBlock = mutableListOf(); nestDepth = 0 }
                    line.equals("END:VEVENT", ignoreCase = true) -> {
                        currentBlock?.let { veventBlocks.add(it) }
                        currentBlock = null
                    }
                    currentBlock != null && line.startsWith("BEGIN:", ignoreCase = true) -> nestDepth++
                    currentBlock != null && line.startsWith("END:", ignoreCase = true) -> { if (nestDepth > 0) nestDepth-- }
                    // Only top-level lines of an open block get here; lines outside any VEVENT
                    // match no branch and are ignored.
                    currentBlock != null && nestDepth == 0 -> {
                        // Parse "NAME[;PARAM=v...]:VALUE"
                        val colonIdx = run {
                            // Finds the first colon outside double quotes, so a quoted parameter
                            // such as TZID="a:b" does not split early; the result is -1 when there
                            // is no colon.
                            var inQ = false
                            var idx = -1
                            for (i in line.indices) {
                                if (line[i] == '"') inQ = !inQ
                                else if (line[i] == ':' && !inQ) { idx = i; break }
                            }
                            idx
                        }
                        // Drops lines that have no colon or an empty property name.
                        if (colonIdx > 0) {
                            val nameAndParams = line.substring(0, colonIdx)
                            val value = line.substring(colonIdx + 1)
                            val parts = nameAndParams.split(';')
                            val name = parts[0].uppercase()
                            // Parameter names are uppercased and the quotes around values are
                            // removed; entries without '=' are dropped, and toMap keeps the last
                            // value of a repeated name. Property values keep their original case.
                            val params = parts.drop(1).mapNotNull { p ->
                                val eq = p.indexOf('=')
                                if (eq > 0) p.substring(0, eq).uppercase() to p.substring(eq + 1).trim('"') else null
                            }.toMap()
                            currentBlock.add(ContentLine(name, value, params))
                        }
                    }
                }
            }
        }

        // Build set of (uid, recurrenceId date) for modified occurrence overrides
        val overrideKeys = HashSet<Pair<String, LocalDate>>()
        // A block with both RECURRENCE-ID and UID adds (UID, occurrence date), which the candidate
        // filter below uses to drop that date from the recurring master. The override block itself
        // is emitted through its own DTSTART.
        veventBlocks.forEach { block ->
            val recurIdProp = block.firstOrNull { it.name == "RECURRENCE-ID" } ?: return@forEach
            val uid = block.firstOrNull { it.name == "UID" }?.value ?: return@forEach
            val d = parseDateTime(recurIdProp, zone) ?: return@forEach
            overrideKeys.add(uid to d.date)
        }

        val results = mutableListOf<CalendarEvent>()

        for (block in veventBlocks) {
            val status = block.firstOrNull { it.name == "STATUS" }?.value
            // With no STATUS the value is null and the nullable equals returns false, so only
            // blocks explicitly marked CANCELLED are skipped.
            if (status.equals("CANCELLED", ignoreCase = true)) continue

            // A block without a parsable DTSTART produces no event at all.
            val dtstartProp = block.firstOrNull { it.name == "DTSTART" } ?: continue
            val dtstart = parseDateTime(dtstartProp, zone) ?: continue
            // A summary that is blank after unescaping and trimming becomes "(No title)"; a
            // missing location becomes an empty string.
            val summary = block.firstOrNull { it.name == "SUMMARY" }?.value
                ?.let { unescapeText(it).trim() }?.ifEmpty { null } ?: "(No title)"
            val location = block.firstOrNull { it.name == "LOCATION" }?.value
                ?.let { unescapeText(it).trim() }.orEmpty()

            // Compute event duration in days for all-day events
            val dtend = block.firstOrNull { it.name == "DTEND" }?.let { parseDateTime(it, zone) }
            // Kept raw because it is parsed as a Period for all-day events and as a Duration for
            // timed ones.
            val durationRaw = block.firstOrNull { it.name == "DURATION" }?.value

            val rruleProp = block.firstOrNull { it.name == "RRULE" }?.value
            val rule = rruleProp?.let { raw ->
                val parts = raw.split(';').mapNotNull { p ->
                    val eq = p.indexOf('=')
                    if (eq > 0) p.substring(0, eq).uppercase() to p.substring(eq + 1) else null
                }.toMap()

                // A missing or unsupported FREQ makes the whole rule null, and the event is then
                // treated as a single occurrence on its DTSTART date.
                val freq = parts["FREQ"]?.uppercase()?.takeIf { it in listOf("DAILY", "WEEKLY", "MONTHLY", "YEARLY") }
                    ?: return@let null

                // "-1FR" becomes (-1, FRIDAY) and "MO" becomes (0, MONDAY), where 0 means no
                // ordinal; entries that do not match are dropped.
                val byDay = parts["BYDAY"]?.split(',')?.mapNotNull { d ->
                    Regex("([+-]?\\d+)?(MO|TU|WE|TH|FR|SA|SU)").matchEntire(d.trim().uppercase())
                        ?.let { m -> (m.groupValues[1].toIntOrNull() ?: 0) to dayCodes.getValue(m.groupValues[2]) }
                }.orEmpty()

                RecurrenceRule(
                    freq = freq,
                    interval = parts["INTERVAL"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1,
                    count = parts["COUNT"]?.toIntOrNull(),
                    until = parts["UNTIL"]?.let {
                        // Only the date part of UNTIL is compared, so a time in it has no effect;
                        // an unparsable UNTIL means no end limit.
                        runCatching { LocalDate.parse(it.take(8), dateFormat) }.getOrNull()
                    },
                    byDay = byDay,
                    byMonthDay = parts["BYMONTHDAY"]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty(),
                    byMonth = parts["BYMONTH"]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty(),
                    weekStart = dayCodes[parts["WKST"]?.uppercase()] ?: DayOfWeek.MONDAY
                )
            }

            // Generate candidate occurrences to check within the window
            val candidateDates: List<LocalDate> = if (rule != null) {
                val uid = block.firstOrNull { it.name == "UID" }?.value.orEmpty()
                // Each EXDATE value is parsed with DTSTART's parameters rather than its own
                // line's, and only its date is kept, so an exclusion removes the occurrence on
                // that whole date.
                val excludedDates = block
                    .filter { it.name == "EXDATE" }
                    .flatMap { prop ->
                        prop.value.split(',').mapNotNull { raw ->
                            val params = block.firstOrNull { it.name == "DTSTART" }?.params ?: emptyMap()
                            parseDateTime(ContentLine("EXDATE", raw, params), zone)?.date
                        }
                    }
                    .toSet()
                // Five days, today-3 through today+1. Earlier days let an occurrence that began up
                // to three days ago still overlap today; the following day covers an occurrence
                // whose source-zone date is tomorrow but whose instant falls within today in the
                // target zone.
                val windowDates = (-3..1).map { today.plusDays(it.toLong()) }
                windowDates.filter { date ->
                    if (date in excludedDates) return@filter false
                    if (uid to date in overrideKeys) return@filter false
                    if (date.isBefore(dtstart.date)) return@filter false
                    if (rule.until != null && date.isAfter(rule.until)) return@filter false
                    if (!matchesRule(rule, dtstart.date, date)) return@filter false
                    rule.count?.let { maxCount ->
                        var occurrence = dtstart.date; var n = 0; var iter = 0
                        // Walks day by day from DTSTART, counting rule matches up to and including
                        // the candidate. For DAILY;COUNT=3 starting on the 1st, n reaches 4 on the
                        // 4th, so the 4th is rejected. The walk stops after 40,000 days, and a
                        // candidate further out is kept without this check.
                        while (!occurrence.isAfter(date) && iter < 40_000) {
                            if (matchesRule(rule, dtstart.date, occurrence)) n++
                            if (n > maxCount) return@filter false
                            occurrence = occurrence.plusDays(1); iter++
                        }
                    }
                    true
                }
            } else {
                // A non-recurring event is tried only on its DTSTART date, whatever the window;
                // the overlap test below decides whether it is kept.
                listOf(dtstart.date)
            }

            // For each candidate occurrence, build a TimeSpan and test overlap with today
            for (occurrenceDate in candidateDates) {
                val span: TimeSpan = if (dtstart.time == null) {
                    // All-day: span in days
                    val durationDays: Long = if (dtend != null) {
                        // The end date is exclusive: DTSTART on the 10th with DTEND on the 12th
                        // gives 2 days, and equal dates still give 1.
                        ChronoUnit.DAYS.between(dtstart.date, dtend.date).coerceAtLeast(1)
                    } else if (durationRaw != null) {
                        // Simple ISO 8601 duration in days (e.g. P2D)
                        runCatching {
                            // "P2D" gives 2 and "P1W" gives 7, but months and years are ignored,
                            // so "P1M" yields 0 and is raised to 1; unparsable text gives 1.
                            Period.parse(durationRaw.removePrefix("+")).days.toLong()
                        }.getOrDefault(1L).coerceAtLeast(1)
                    } else {
                        1L
                    }
                    // The span runs from midnight of the occurrence date to midnight after its
                    // last day, both in the target zone.
                    val startMs = occurrenceDate.atStartOfDay(zone).toInstant().toEpochMilli()
                    val endMs = occurrenceDate.plusDays(durationDays).atStartOfDay(zone).toInstant().toEpochMilli()
                    TimeSpan(startMs, endMs, true, occurrenceDate, occurrenceDate.plusDays(durationDays))
                } else {
                    // Timed event: preserve original time-of-day, compute duration
                    val startTime = dtstart.time
                    // Each occurrence keeps DTSTART's wall-clock time in the source zone, so
                    // across a DST change the local time stays fixed and the instant moves.
                    val startZdt = ZonedDateTime.of(occurrenceDate, startTime, dtstart.zone)
                    val durationMs: Duration = when {
                        dtend != null && dtend.time != null -> {
                            // The duration is taken from the original DTSTART to DTEND, each in
                            // its own zone, and is added to every occurrence as milliseconds.
                            val originalEnd = ZonedDateTime.of(dtstart.date, startTime, dtstart.zone)
                            val originalEndDtEnd = ZonedDateTime.of(dtend.date, dtend.time, dtend.zone)
                            Duration.between(originalEnd, originalEndDtEnd)
                        }
                        // Reached also when DTEND is date-only. Duration.parse accepts "PT1H30M"
                        // or "P1D", but a week form like "P1W" fails and gives zero length.
                        durationRaw != null -> runCatching { Duration.parse(durationRaw.removePrefix("+")) }.getOrDefault(Duration.ZERO)
                        else -> Duration.ZERO
                    }
                    val startMs = startZdt.toInstant().toEpochMilli()
                    // A negative duration is clamped to a zero-length span.
                    val endMs = startMs + durationMs.toMillis().coerceAtLeast(0)
                    // Both dates are the start's local date in the source zone; only all-day spans
                    // are tested by date.
                    TimeSpan(startMs, endMs, false, startZdt.toLocalDate(), startZdt.toLocalDate())
                }

                // For all-day events use date comparison; for timed events use datetime comparison
                if (span.allDay) {
                    // Kept when startDate ≤ today < endDate: a 2-day event starting on the 9th has
                    // endDate 11, so it shows on the 9th and 10th only.
                    if (span.startDate.isAfter(today) || !span.endDate.isAfter(today)) {
                        continue
                    }
                } else {
                    // Skip if the span does not overlap today (zero-length events at day start are kept)
                    val winStart = today.atStartOfDay(zone).toInstant().toEpochMilli()
                    val winEnd = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
                    if (span.startMs >= winEnd) continue
                    // The window is half-open, so an event from 23:00 to exactly midnight, with
                    // endMs equal to winStart and a nonzero length, belongs only to the day
                    // before.
                    if (span.endMs <= winStart && (span.endMs != span.startMs || span.startMs < winStart)) continue
                }

                results.add(CalendarEvent(
                    title = summary,
                    startMs = span.startMs,
                    endMs = span.endMs,
                    isAllDay = dtstart.time == null,
                    location = location
                ))
            }
        }

        // Ties in start time are ordered by title.
        return results.sortedWith(compareBy({ it.startMs }, { it.title }))
    }

    /**
     * Callers pass only dates on or after start, so none of the differences below is negative.
     * DAILY with interval 2 from the 1st: the 5th is 4 days later and matches, the 4th is 3 days
     * later and does not.
     */
    private fun matchesRule(rule: RecurrenceRule, start: LocalDate, date: LocalDate): Boolean {
        return when (rule.freq) {
            "DAILY" -> (ChronoUnit.DAYS.between(start, date) % rule.interval == 0L)

            "WEEKLY" -> {
                // Both dates are moved back to their week-start day before counting, so two dates
                // in the same WKST week are 0 weeks apart.
                val weeks = ChronoUnit.WEEKS.between(
                    start.with(TemporalAdjusters.previousOrSame(rule.weekStart)),
                    date.with(TemporalAdjusters.previousOrSame(rule.weekStart))
                )
                // BYDAY ordinals are ignored for WEEKLY; with no BYDAY, the start's weekday is
                // used.
                val bydays = rule.byDay.map { it.second }.ifEmpty { listOf(start.dayOfWeek) }
                (weeks % rule.interval == 0L) && date.dayOfWeek in bydays
            }

            "MONTHLY" -> {
                // Start in November 2023, date in February 2024: 12 + (2 − 11) = 3 months.
                val months = (date.year - start.year) * 12L + (date.monthValue - start.monthValue)
                if (months % rule.interval != 0L) return false
                when {
                    // Negative values count from the month's end: -1 in a 30-day month is day 30
                    // and -2 is day 29, while 0 never matches.
                    rule.byMonthDay.isNotEmpty() -> rule.byMonthDay.any { md ->
                        if (md > 0) date.dayOfMonth == md
                        else date.dayOfMonth == date.lengthOfMonth() + md + 1
                    }
                    rule.byDay.isNotEmpty() -> rule.byDay.any { (ord, dow) ->
                        if (date.dayOfWeek != dow) return@any false
                        if (ord == 0) return@any true
                        if (ord > 0) {
                            // Day 15 gives (14 / 7) + 1 = 3, the third such weekday of the month.
                            val weekNum = ((date.dayOfMonth - 1) / 7) + 1
                            weekNum == ord
                        } else {
                            // In a 31-day month, day 25 gives (6 / 7) + 1 = 1, the last such
                            // weekday.
                            val weekFromEnd = ((date.lengthOfMonth() - date.dayOfMonth) / 7) + 1
                            weekFromEnd == -ord
                        }
                    }
                    else -> date.dayOfMonth == start.dayOfMonth
                }
            }

            "YEARLY" -> {
                val years = (date.year - start.year).toLong()
                if (years % rule.interval != 0L) return false
                // Every BYMONTH value is used. BYDAY counts weeks within each listed month, or
                // within the year when no BYMONTH is given.
                if (rule.byDay.isNotEmpty() && rule.byMonthDay.isEmpty()) {
                    if (rule.byMonth.isNotEmpty() && date.monthValue !in rule.byMonth) return false
                    val inMonth = rule.byMonth.isNotEmpty()
                    val pos = if (inMonth) date.dayOfMonth else date.dayOfYear
                    val len = if (inMonth) date.lengthOfMonth() else date.lengthOfYear()
                    // BYMONTH=11;BYDAY=4TH matches the Thursday on day 22–28, because (pos − 1) /
                    // 7 + 1 = 4 there.
                    return rule.byDay.any { (ord, dow) ->
                        date.dayOfWeek == dow && (ord == 0 ||
                            (if (ord > 0) (pos - 1) / 7 + 1 == ord else (len - pos) / 7 + 1 == -ord))
                    }
                }
                // Reached when BYDAY is empty or BYMONTHDAY is set, in which case BYDAY is not
                // consulted; missing lists default to the start's month and day.
                val months = rule.byMonth.ifEmpty { listOf(start.monthValue) }
                val monthDays = rule.byMonthDay.ifEmpty { listOf(start.dayOfMonth) }
                date.monthValue in months && date.dayOfMonth in monthDays
            }

            else -> false
        }
    }

    /**
     * Returns null when the value is missing or any parsing step throws, and callers then skip
     * that property, occurrence or event.
     */
    private fun parseDateTime(p: ContentLine, zone: ZoneId): ICalDateTime? {
        val rawVal = p.value ?: return null
        val params = p.params
        return try {
            val v = rawVal.trim()
            // The VALUE parameter is compared case-sensitively with "DATE"; a date-only result
            // takes the target zone.
            if (params["VALUE"] == "DATE" || v.length == 8) {
                val d = LocalDate.parse(v.take(8), dateFormat)
                ICalDateTime(d, null, zone)
            } else {
                val isUtc = v.endsWith("Z")
                // "20240105T090000Z" gives 2024-01-05 09:00 in UTC; take(15) drops anything after
                // the seconds.
                val ldt = LocalDateTime.parse(v.substringBefore("Z").take(15), dateTimeFormat)
                val sourceZone = when {
                    isUtc -> ZoneOffset.UTC
                    // A TZID that ZoneId cannot resolve falls back to the target zone, as a value
                    // with no TZID does.
                    params["TZID"] != null -> runCatching { ZoneId.of(params["TZID"]) }.getOrNull() ?: zone
                    else -> zone
                }
                // The written date and time stay in their own zone, where a repeat rule's days are
                // counted; the occurrences are moved into the target zone as instants.
                ICalDateTime(ldt.toLocalDate(), ldt.toLocalTime(), sourceZone)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A single regex pass, so an escaped backslash followed by "n" becomes a literal backslash and
     * "n" rather than a newline; other backslash sequences are left unchanged.
     */
    private fun unescapeText(s: String): String =
        Regex("""\\([\\;,nN])""").replace(s) { m ->
            when (val c = m.groupValues[1]) {
                "n", "N" -> "\n"
                else -> c
            }
        }
}
