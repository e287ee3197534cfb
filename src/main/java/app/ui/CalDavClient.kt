/*
 * Reads the events of an iCloud calendar account over CalDAV for a two-day window that starts on a
 * given date. fetchEvents first finds the account with a PROPFIND for the current user principal.
 * A second PROPFIND gets the calendar home, and a depth-1 PROPFIND lists its collections, keeping
 * only calendars that accept VEVENT. It then sends one REPORT calendar-query to each of those
 * calendars. Every call goes through request, which uses Basic auth on one shared OkHttp client;
 * parseXmlEntries flattens the answers into (element path, text) pairs that findTextByPath and the
 * calendar-data filter search. Reads in which every calendar answered are kept in calendarCache,
 * keyed by user and start date.
 */
package app.ui

import android.util.Base64
import android.util.Xml
import java.io.EOFException
import java.io.IOException
import java.io.StringReader
import java.net.URI
import java.net.URISyntaxException
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads an Apple account's Calendar over CalDAV.
 */
object CalDavClient {
    /**
     * One client serves every call, with a 15-second connect timeout and a 40-second read timeout.
     */
    val httpClient = (
        OkHttpClient.Builder().apply {
            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(40L, TimeUnit.SECONDS)
        }
    ).build()
    /**
     * Media type of every request body, since PROPFIND and REPORT bodies are XML.
     */
    val xmlMediaType = "application/xml; charset=utf-8".toMediaType()

    // What came back is kept per user and day for five minutes, unless a fresh read is asked for.
    val calendarCache = ConcurrentHashMap<String, Pair<Long, List<String>>>()

    /**
     * Turns an XML document into (path of local element names from the root, trimmed text) pairs,
     * in document order. Namespace processing is on, so prefixes drop out and "d:href" and
     * "D:href" both show up as "href". For example, <a><b> x </b></a> yields only (["a","b"],
     * "x"), because a has no text of its own.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseXmlEntries(xml: String): ArrayList<Pair<List<String>, String>> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(xml))
        val pathStack = ArrayList<String>()
        val entries = ArrayList<Pair<List<String>, String>>()
        val textBuffer = StringBuilder()
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                // Clearing the buffer at each child's start drops any parent text that came before
                // the child, so that text is never recorded.
                XmlPullParser.START_TAG -> { pathStack.add(parser.name); textBuffer.setLength(0) }
                // CDATA sections are collected like plain text.
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> textBuffer.append(parser.text)
                XmlPullParser.END_TAG -> {
                    val text = textBuffer.toString().trim()
                    // Elements holding only whitespace, and pure container elements, produce no
                    // entry.
                    if (text.isNotEmpty()) {
                        // toList copies the stack, so the stored path is not changed by later
                        // pushes and pops.
                        entries.add(Pair(pathStack.toList(), text))
                    }
                    // After a child closes, its parent can only collect text that comes after that
                    // child.
                    textBuffer.setLength(0)
                    if (pathStack.isNotEmpty()) pathStack.removeAt(pathStack.lastIndex)
                }
            }
            event = parser.next()
        }
        return entries
    }

    /**
     * Returns the raw calendar-data text of each event in [start-of-day of start in zone,
     * start-of-day two days later). Passing fresh = true skips the cache read, but the result is
     * still stored. Throws IllegalStateException when login or discovery fails.
     */
    @Throws(IOException::class, URISyntaxException::class, XmlPullParserException::class)
    fun fetchEvents(
        user: String,
        password: String,
        start: LocalDate,
        zone: ZoneId,
        fresh: Boolean,
    ): List<String> {
        val key = "$user|$start|2"
        val now = System.currentTimeMillis()
        val held = calendarCache[key]
        if (held != null && !fresh && now - held.first < 300_000L) return held.second

        // NO_WRAP keeps the base64 of "user:password" on one line; a line break would corrupt the
        // header.
        val auth = "Basic " + Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)

        val serverBase = "https://caldav.icloud.com/"
        // Depth 0 asks about the target resource only, not its children.
        val principalXml = request(auth, serverBase, "PROPFIND", "0",
            "<d:propfind xmlns:d=\"DAV:\"><d:prop><d:current-user-principal/></d:prop></d:propfind>")
        // The principal href can be relative, so it is resolved against the server base before
        // use.
        val principalUrl = findTextByPath(principalXml, "current-user-principal", "href")
            ?: throw IllegalStateException("Apple did not return the account")
        val principal = resolveUrl(serverBase, principalUrl)

        val homeXml = request(auth, principal, "PROPFIND", "0",
            "<d:propfind xmlns:d=\"DAV:\" xmlns:c=\"urn:ietf:params:xml:ns:caldav\"><d:prop><c:calendar-home-set/></d:prop></d:propfind>")
        val homeUrl = findTextByPath(homeXml, "calendar-home-set", "href")
            ?: throw IllegalStateException("Apple did not return the calendars")
        val calendarHome = resolveUrl(principal, homeUrl)

        // Depth 1 returns the calendar home and each of its direct children, one response element
        // apiece.
        val listXml = request(auth, calendarHome, "PROPFIND", "1",
            "<d:propfind xmlns:d=\"DAV:\" xmlns:c=\"urn:ietf:params:xml:ns:caldav\"><d:prop><d:resourcetype/><d:displayname/><c:supported-calendar-component-set/></d:prop></d:propfind>")

        // Keep the hrefs of the responses that are calendars holding events
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(listXml))
        val calendarUrls = mutableListOf<String>()
        var eventEvent = parser.eventType
        val pathStack = mutableListOf<String>()
        var currentHref: String? = null
        var isCalendar = false
        var holdsEvents = false

        while (eventEvent != XmlPullParser.END_DOCUMENT) {
            if (eventEvent == XmlPullParser.START_TAG) {
                // The parent is read before the push, so only an href that sits directly under
                // response is taken as the collection's address.
                val parent = pathStack.lastOrNull()
                pathStack.add(parser.name)
                when {
                    parser.name == "response" -> {
                        // Flags are reset for every response, so one collection's properties
                        // cannot carry over to the next.
                        isCalendar = false; holdsEvents = false; currentHref = null
                    }
                    parser.name == "href" && parent == "response" -> {
                        // nextText consumes the href's end tag, so the loop never sees that
                        // END_TAG; popping here keeps the stack in step.
                        currentHref = parser.nextText()
                        pathStack.removeAt(pathStack.lastIndex)
                    }
                    parser.name == "calendar" && parent == "resourcetype" -> isCalendar = true
                    // A comp element without a name attribute gives null, which compares as not
                    // equal, so it is ignored.
                    parser.name == "comp" && parser.getAttributeValue(null, "name").equals("VEVENT", ignoreCase = true) -> holdsEvents = true
                }
            } else if (eventEvent == XmlPullParser.END_TAG) {
                // A collection is kept only if it is a calendar, lists VEVENT, and has a direct
                // href.
                if (parser.name == "response" && isCalendar && holdsEvents && currentHref != null) {
                    calendarUrls.add(currentHref)
                }
                if (pathStack.isNotEmpty()) pathStack.removeAt(pathStack.lastIndex)
            }
            eventEvent = parser.next()
        }

        val allUrlsToQuery = mutableListOf<String>()
        // Calendar hrefs are resolved against the calendar home, because they may be relative
        // paths.
        calendarUrls.forEach { allUrlsToQuery.add(resolveUrl(calendarHome, it)) }

        // CalDAV time ranges use UTC basic format. Local midnight in a zone at UTC+2 is written as
        // 22:00 of the previous day with a Z suffix.
        val utc = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)
        val rangeStart = utc.format(start.atStartOfDay(zone).toInstant())
        // The end is exclusive: midnight two days later, which covers the start day and the day
        // after.
        val rangeEnd = utc.format(start.plusDays(2).atStartOfDay(zone).toInstant())
        val events = mutableListOf<String>()
        var complete = true

        for (calUrl in allUrlsToQuery) {
            // The expanded query is tried first, so recurring events come back as instances inside
            // the range. On any failure the query is sent again without expand. If that also
            // fails, the calendar contributes nothing and complete turns false, which keeps this
            // read out of the cache.
            val reportBody = buildCalendarQuery(rangeStart, rangeEnd, expand = true)
            val reportXml = try {
                request(auth, calUrl, "REPORT", "1", reportBody)
            } catch (e: Exception) {
                runCatching { request(auth, calUrl, "REPORT", "1", buildCalendarQuery(rangeStart, rangeEnd, expand = false)) }
                    .getOrElse { complete = false; "" }
            }
            val xmlEntries = parseXmlEntries(reportXml)
            // Only entries whose element is calendar-data are kept, and each one becomes one event
            // string.
            xmlEntries.filter { it.first.lastOrNull() == "calendar-data" }
                .forEach { events.add(it.second) }
        }
        // Stores the time of this read, which the five-minute check compares against. A read where a
        // calendar failed is not stored, so the next call asks again.
        if (complete) calendarCache[key] = Pair(now, events)
        return events
    }

    /**
     * Sends one WebDAV call with the given method and Depth header and returns the body text. A
     * 401 gets its own message; any other status that is neither a success nor 207 throws
     * IllegalStateException.
     */
    @Throws(EOFException::class)
    fun request(auth: String, url: String, method: String, depth: String, body: String): String {
        val httpReq = Request.Builder().url(url)
            .method(method, body.toRequestBody(xmlMediaType))
            .header("Authorization", auth)
            .header("Depth", depth)
            .header("Content-Type", "application/xml; charset=utf-8")
            .build()

        // execute blocks the calling thread until the answer arrives; use closes the response on
        // every path.
        httpClient.newCall(httpReq).execute().use { response ->
            if (response.code == 401) {
                throw IllegalStateException("Apple refused the login. Use the Apple ID and an app-specific password")
            }
            // 207 Multi-Status is accepted alongside isSuccessful, since PROPFIND and REPORT answer with
            // it.
            if (!response.isSuccessful && response.code != 207) {
                throw IllegalStateException("Apple answered ${response.code}")
            }
            // A missing body is returned as an empty string.
            return response.body?.string() ?: ""
        }
    }

    /**
     * Returns the text of the first entry whose path ends with pathTail, or null. For example, a
     * path ending in [..., "current-user-principal", "href"] matches the tail
     * ("current-user-principal", "href"). A path shorter than the tail never matches, because
     * takeLast returns the whole shorter path.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun findTextByPath(xml: String, vararg pathTail: String): String? {
        parseXmlEntries(xml).forEach {
            if (it.first.takeLast(pathTail.size) == pathTail.toList()) return it.second
        }
        return null
    }

    /**
     * Builds a calendar-query that filters VEVENTs inside VCALENDAR to the time range. With
     * expand, calendar-data gets an expand element with the same bounds.
     */
    fun buildCalendarQuery(start: String, end: String, expand: Boolean): String =
        "<c:calendar-query xmlns:d=\"DAV:\" xmlns:c=\"urn:ietf:params:xml:ns:caldav\"><d:prop><d:getetag/><c:calendar-data>" +
            (if (expand) "<c:expand start=\"$start\" end=\"$end\"/>" else "") +
            "</c:calendar-data></d:prop><c:filter><c:comp-filter name=\"VCALENDAR\"><c:comp-filter name=\"VEVENT\">" +
            "<c:time-range start=\"$start\" end=\"$end\"/></c:comp-filter></c:comp-filter></c:filter></c:calendar-query>"

    @Throws(URISyntaxException::class)
    fun resolveUrl(base: String, value: String): String = URI(base).resolve(value).toString()
}
