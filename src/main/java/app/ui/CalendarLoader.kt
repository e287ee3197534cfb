/*
 * Gathers today's and tomorrow's events from calendar links and an optional iCloud login into a
 * DayPlan. loadCalendars turns each link into a URL with classify and fetches it through download.
 * It then expands the iCal text once for today and once for tomorrow with ICalParser, and iCloud
 * events from CalDavClient get the same expansion. Downloads share one OkHttp client and a
 * ten-minute cache per URL, which forceFresh bypasses. Failures are collected as messages, not
 * thrown.
 */
package app.ui

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

internal object CalendarLoader {
    /**
     * One client serves every download: connecting gives up after 15 seconds, a read that stays
     * silent for 30 seconds fails, and redirects are followed.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    // Downloaded calendars per link, with the time they were fetched.
    private val responseCache = java.util.concurrent.ConcurrentHashMap<String, Pair<Long, String>>()

    fun loadCalendars(links: String, icloudUser: String, icloudPassword: String, forceFresh: Boolean): DayPlan {
        val todayEvents = mutableListOf<CalendarEvent>()
        val tomorrowEvents = mutableListOf<CalendarEvent>()
        // Counts every configured source, whether it worked or not, so the "No calendar is set up"
        // fallback appears only when no link and no iCloud login were given.
        var entries = 0
        val problems = mutableListOf<String>()
        // Links may be separated by any whitespace, newlines included, and the blank pieces that
        // leading or trailing space leaves are dropped.
        for (link in links.split(Regex("\\s+")).filter { it.isNotBlank() }) {
            val url = classify(link)
            if (url == null) {
                problems += "That is not a calendar link."
            } else {
                try {
                    val ics = download(url, forceFresh)
                    todayEvents += ICalParser.expandEvents(ics, LocalDate.now(), ZoneId.systemDefault())
                    tomorrowEvents += ICalParser.expandEvents(ics, LocalDate.now().plusDays(1), ZoneId.systemDefault())
                } catch (e: Exception) {
                    problems += "Couldn't read the calendar" +
                        (e.message?.let { ": ${it.take(70)}" } ?: ".")
                }
            }
            entries++
        }
        if (icloudUser.isNotBlank() && icloudPassword.isNotBlank()) {
            try {
                for (ics in CalDavClient.fetchEvents(icloudUser.trim(), icloudPassword.trim(), LocalDate.now(), ZoneId.systemDefault(), forceFresh)) {
                    todayEvents += ICalParser.expandEvents(ics, LocalDate.now(), ZoneId.systemDefault())
                    tomorrowEvents += ICalParser.expandEvents(ics, LocalDate.now().plusDays(1), ZoneId.systemDefault())
                }
            } catch (e: Exception) {
                problems += "iCloud: ${e.message?.take(90) ?: e.javaClass.simpleName}"
            }
            entries++
        }
        if (entries == 0) return DayPlan(fallback = "No calendar is set up.")
        // All-day events come first because false sorts before true, and within each group events
        // run by start time.
        val order = compareBy<CalendarEvent>({ !it.isAllDay }, { it.startMs })
        // Each list holds one day, so events with the same title and start are kept once, the first one seen, so a calendar
        // listed twice or shared with iCloud shows no duplicates.
        val dedupedToday = todayEvents.distinctBy { it.title to it.startMs }.sortedWith(order)
        val dedupedTomorrow = tomorrowEvents.distinctBy { it.title to it.startMs }.sortedWith(order)
        // A problem is shown only when both days are empty. If any event was found, even a broken
        // second link stays silent. The first problem recorded is the one shown.
        val failure = problems.firstOrNull().takeIf { dedupedToday.isEmpty() && dedupedTomorrow.isEmpty() }
        return DayPlan(today = dedupedToday, fallback = failure, tomorrow = dedupedTomorrow)
    }

    private fun download(url: String, forceFresh: Boolean): String {
        val nowMillis = System.currentTimeMillis()
        // A response younger than ten minutes is reused unless forceFresh is set. For example, a
        // calendar fetched at minute 0 comes from the cache when asked again at minute 9, but is
        // fetched again at minute 10.
        val cached = responseCache[url]?.takeIf { !forceFresh && nowMillis - it.first < 10 * 60_000L }
        if (cached != null) return cached.second
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1")
            .build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) error("the calendar server answered ${response.code}")
            val body = response.body ?: error("no data")
            val buffer = ByteArrayOutputStream()
            val chunk = ByteArray(32 * 1024)
            val input = body.byteStream()
            while (true) {
                val read = input.read(chunk)
                if (read < 0) break
                buffer.write(chunk, 0, read)
                // The size is checked after each 32 KiB chunk, so reading stops with an error once
                // the buffer passes 10 MiB.
                if (buffer.size() > 10 * 1024 * 1024) error("the calendar is too large")
            }
            val text = buffer.toString(Charsets.UTF_8.name())
            if ("BEGIN:VCALENDAR" !in text) error("that link is not a calendar")
            // Only a complete response that contains a calendar header is cached. A failed
            // download leaves any older entry in place.
            responseCache[url] = Pair(nowMillis, text)
            return text
        }
    }

    /** Turns a webcal link into https; anything that isn't http or https gives null. */
    private fun classify(link: String): String? {
        val clean = link.trim()
        return when {
            clean.startsWith("webcal://", ignoreCase = true) -> "https://" + clean.substring(9)
            clean.startsWith("https://", ignoreCase = true) -> clean
            clean.startsWith("http://", ignoreCase = true) -> clean
            else -> null
        }
    }
}
