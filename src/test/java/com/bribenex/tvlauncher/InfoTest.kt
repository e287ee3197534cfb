/*
 * Tests the launcher's information features. These are the day plan built from iCalendar links and
 * CalDAV, town search for weather in the setup guide and in settings, the forecast fetch, and the
 * news ticker. Local HTTP servers answer in place of the remote hosts. Test data is built in code
 * with dates relative to today, so each case holds whenever it runs. Results are read from the
 * parsed plan or forecast objects, from saved settings, from drawn text, and from the requests
 * each server logged.
 */
package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.CalendarLoader
import app.ui.DayForecast
import app.ui.PeriodicRefreshCoroutine
import app.ui.Weather
import app.ui.HeadlineSection
import androidx.compose.ui.Modifier
import app.ui.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.ui.StatusRefresher
import app.ui.Profile
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class InfoTest : ScreenTest() {
    @Test
    fun theProfilesDayPlanGathersTodayAndTomorrowFromItsCalendarLinks() {
        val day = DateTimeFormatter.BASIC_ISO_DATE
        val today = LocalDate.now()
        // The lines are joined with CRLF, as iCalendar uses. Extra property lines go between the
        // start and END:VEVENT.
        fun event(title: String, start: String, vararg extra: String) =
            (listOf("BEGIN:VEVENT", "UID:$title@test", "SUMMARY:$title", start) + extra + "END:VEVENT").joinToString("\r\n")
        // Swimming began three weeks ago at 17:00 and repeats weekly, so it has an occurrence
        // today. Both calendars carry it under the same UID.
        val swimming = event("Swimming", "DTSTART:${day.format(today.minusWeeks(3))}T170000", "DTEND:${day.format(today.minusWeeks(3))}T180000",
            "RRULE:FREQ=WEEKLY")
        // Bin day is all day today, with an exclusive end tomorrow. Dentist is tomorrow at 09:00.
        // The party two days ago must not appear.
        val family = listOf("BEGIN:VCALENDAR", "VERSION:2.0",
            event("Bin day", "DTSTART;VALUE=DATE:${day.format(today)}", "DTEND;VALUE=DATE:${day.format(today.plusDays(1))}"),
            swimming,
            event("Dentist", "DTSTART:${day.format(today.plusDays(1))}T090000", "DTEND:${day.format(today.plusDays(1))}T093000"),
            event("Old party", "DTSTART:${day.format(today.minusDays(2))}T190000", "DTEND:${day.format(today.minusDays(2))}T200000"),
            "END:VCALENDAR").joinToString("\r\n")
        // The school calendar shares the swimming lesson.
        val school = listOf("BEGIN:VCALENDAR", "VERSION:2.0", swimming, "END:VCALENDAR").joinToString("\r\n")
        TestSupport.StandIn { r -> if (r.path == "/family.ics") 200 to family else if (r.path == "/school.ics") 200 to school else 404 to "" }.use { host ->
            // LauncherContent runs StatusRefresher for the profile: its calendar links, every five minutes.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The profile's calendarUrl holds both links, one per line.
            val anna = Profile("anna", "Anna", "👩", 210, admin = true, calendarUrl = "${host.url}/family.ics\n${host.url}/school.ics")
            activity.setContent { StatusRefresher(anna, activity) }
            // The loop steps up to 100 times, stopping as soon as StatusRefresher has put the day
            // plan into pendingAction.
            repeat(100) { if (activity.pendingAction.value == null) TestSupport.step() }
            val plan = activity.pendingAction.value!!
            // Swimming appears once although both calendars hold it, and the all-day Bin day comes
            // first.
            assertEquals(listOf("Bin day", "Swimming"), plan.today.map { it.title })
            assertEquals(listOf(true, false), plan.today.map { it.isAllDay })
            assertEquals(listOf("Dentist"), plan.tomorrow.map { it.title })
            assertNull(plan.fallback)
            // The server was asked once for each of the two links.
            assertEquals(2, host.requests.size)
        }
    }

    @Test
    fun aDayPlanKeepsATitlesTwoTimesAYearlyRulesNthWeekdayAndAnEscapedBackslash() {
        val day = DateTimeFormatter.BASIC_ISO_DATE
        val today = LocalDate.now()
        // The hour is pasted in as is, so 10 gives T100000 to T110000 and 16 gives T160000 to
        // T170000. The two lessons share a title but have different UIDs.
        fun piano(hour: Int, vararg extra: String) = (listOf("BEGIN:VEVENT", "UID:piano$hour@test", "SUMMARY:Piano",
            "DTSTART:${day.format(today)}T${hour}0000", "DTEND:${day.format(today)}T${hour + 1}0000") + extra + "END:VEVENT").joinToString("\r\n")
        // Each year on this month's nth weekday, as "the second Sunday of May", first held a year ago on another day.
        val first = today.minusYears(1).withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        // BYDAY is today's week-of-month index plus the weekday's first two letters. For example,
        // the 15th on a Wednesday gives (15 - 1) / 7 + 1 = 3, so "3WE".
        val lunch = listOf("BEGIN:VEVENT", "UID:lunch@test", "SUMMARY:Family lunch", "DTSTART:${day.format(first)}T120000",
            "DTEND:${day.format(first)}T130000", "RRULE:FREQ=YEARLY;BYMONTH=${today.monthValue};BYDAY=${(today.dayOfMonth - 1) / 7 + 1}${today.dayOfWeek.name.take(2)}",
            "END:VEVENT").joinToString("\r\n")
        // The Kotlin literal puts two backslashes into the feed, which is iCalendar's escape for
        // one backslash. The assertion expects the single backslash.
        val ics = listOf("BEGIN:VCALENDAR", "VERSION:2.0", piano(10, "LOCATION:Studio\\\\Nord"), piano(16), lunch, "END:VCALENDAR").joinToString("\r\n")
        TestSupport.StandIn { 200 to ics }.use { host ->
            val plan = CalendarLoader.loadCalendars("${host.url}/lessons.ics", "", "", true)
            // Events are ordered by start time: the 10:00 lesson, the 12:00 lunch, then the 16:00
            // lesson. Both lessons are kept.
            assertEquals(listOf("Piano", "Family lunch", "Piano"), plan.today.map { it.title })
            assertEquals("Studio\\Nord", plan.today.first().location)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun setupWizardFindsTheTownInTheBundledPlacesAndChoosesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        var chosen = prefs.getSettings()
        // Settings > Setup guide.
        activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), { chosen = it as app.ui.LauncherSettings }, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.step()
        TestSupport.click(app.ui.SetupSection.SETTINGS.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Setup guide")
        TestSupport.click("Setup guide")
        TestSupport.click("Start setting up")
        // "Zz" matches no place in the bundled list.
        TestSupport.type("Your town or city", "Zz")
        TestSupport.click("Find")
        assertTrue("No places found." in TestSupport.waitFor("No places found."))
        // The field is found by the text it now holds, "Zz", and is given "lo".
        TestSupport.type("Zz", "lo")
        TestSupport.click("Find")
        val found = TestSupport.waitFor("Choose yours:")
        // Both expected matches start with "Lo", while "lo" was typed.
        assertTrue("London, England, GB" in found && "Los Angeles, California, US" in found)
        TestSupport.click("London, England, GB")
        assertTrue("Weather is for: London, England, GB" in TestSupport.waitFor("Weather is for: London, England"))
        // The coordinates come from the bundled entry for London.
        assertEquals(listOf(51.5074, -0.1278), listOf(chosen.weatherLatitude, chosen.weatherLongitude))
    }
    @Test
    fun settingsWeatherLocationSearchesThePlacesAndSavesTheChosenTown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var saved = Preferences(activity).getSettings()
        activity.setContent { app.ui.HomeScreen2.SettingsTab(saved, { saved = it as app.ui.LauncherSettings }, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.step()
        TestSupport.click("Weather location")
        TestSupport.type("Type a town or city", "Los")
        TestSupport.click("Search")
        TestSupport.click("Los Angeles, California, US")
        // Only the town name is saved as weatherPlace, without its region and country.
        assertEquals(listOf("Los Angeles", 34.0522, -118.2437), listOf(saved.weatherPlace, saved.weatherLatitude, saved.weatherLongitude))
    }

    @Test
    fun homeWeatherIsTheChosenTownsForecastFromMetNo() {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // at(day, hour) gives the instant of that local hour, day days from today, in the system
        // zone.
        fun at(day: Long, hour: Int) = today.plusDays(day).atTime(hour, 0).atZone(zone).toInstant()
        // Each entry has an instant temperature and a forecast block under the given horizon key,
        // with a symbol and 0.6 of precipitation.
        fun reading(time: Instant, temp: Double, horizon: String, symbol: String, extra: String = "") =
            """{"time":"$time","data":{"instant":{"details":{"air_temperature":$temp$extra}},""" +
                """"$horizon":{"summary":{"symbol_code":"$symbol"},"details":{"precipitation_amount":0.6}}}}"""
        val series = listOf(
            reading(Instant.now().minusSeconds(600), 12.4, "next_1_hours", "lightrain", ""","wind_speed":4.0"""),
            reading(at(1, 6), 3.2, "next_6_hours", "clearsky_day"), reading(at(1, 12), 9.6, "next_6_hours", "clearsky_day"),
            reading(at(2, 12), 5.0, "next_6_hours", "cloudy"), reading(at(3, 12), 7.0, "next_6_hours", "rain"),
            reading(at(4, 12), 1.0, "next_6_hours", "snow"),
        )
        val body = """{"properties":{"timeseries":[${series.joinToString(",")}]}}"""
        // api.met.no is this machine in the test run (app/pom.xml); its stand-in answers the forecast.
        TestSupport.StandIn(443, true) { r -> if (r.path.startsWith("/weatherapi/locationforecast/2.0/compact?")) 200 to body else 404 to "" }.use { met ->
            val settings = Preferences(RuntimeEnvironment.getApplication()).getSettings()
                .copy(weatherPlace = "Tromsø", weatherLatitude = 69.6492, weatherLongitude = 18.9553)
            // As HomeContent starts it for the chosen place.
            val weather = mutableStateOf<Weather?>(null)
            // The refresher runs on the IO dispatcher in its own job, and the value
            // PeriodicRefreshCoroutine returns is invoked with that coroutine's scope. The test
            // thread only polls the state.
            val job = GlobalScope.launch(Dispatchers.IO) { PeriodicRefreshCoroutine(settings, weather)(this) }
            try {
                val end = System.currentTimeMillis() + 20_000
                while (weather.value == null && System.currentTimeMillis() < end) Thread.sleep(100)
            } finally {
                // Cancelling in finally stops the periodic loop even if the wait times out.
                job.cancel()
            }
            val w = weather.value!!
            // 12.4 rounds to 12. Today has only that one reading, so high and low are both 12.
            // "lightrain" reads "Light rain", and a wind of 4.0 m/s is about 8.9 mph, shown as 9.
            assertEquals(listOf("Tromsø", 12, "Light rain", 12, 12, 0.6, 9), listOf(w.place, w.temperature, w.description, w.high, w.low, w.precipitation, w.windMph))
            fun day(n: Long) = today.plusDays(n).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.UK)
            // Tomorrow's readings of 3.2 and 9.6 give a high of 10 and a low of 3. The second and
            // third days have one reading each. The expected list ends at the third day, so the
            // fourth day's reading is not among the days.
            assertEquals(listOf(DayForecast(day(1), "\u2600\uFE0F", 10, 3), DayForecast(day(2), "\u2601\uFE0F", 5, 5),
                DayForecast(day(3), "\uD83C\uDF27\uFE0F", 7, 7)), w.days)
            val asked = met.requests.single()
            // The path carries the chosen place's latitude and longitude exactly as set.
            assertEquals("/weatherapi/locationforecast/2.0/compact?lat=69.6492&lon=18.9553", asked.path)
            assertTrue(asked.headers.toString(), asked.headers["user-agent"]!!.startsWith("ScreenApp/"))
        }
    }
    @Test
    fun dayPlanReadsTheProfilesICloudCalendarOverCalDav() {
        val day = DateTimeFormatter.BASIC_ISO_DATE
        val today = LocalDate.now()
        val ics = listOf("BEGIN:VCALENDAR", "VERSION:2.0",
            "BEGIN:VEVENT", "UID:piano@test", "SUMMARY:Piano lesson", "DTSTART:${day.format(today)}T160000", "DTEND:${day.format(today)}T170000", "END:VEVENT",
            "BEGIN:VEVENT", "UID:vet@test", "SUMMARY:Vet", "DTSTART:${day.format(today.plusDays(1))}T090000", "DTEND:${day.format(today.plusDays(1))}T100000", "END:VEVENT",
            "END:VCALENDAR").joinToString("\r\n")
        // multistatus wraps each response body in d:response inside a DAV multistatus with the
        // CalDAV namespace.
        fun multistatus(vararg responses: String) = """<?xml version="1.0"?><d:multistatus xmlns:d="DAV:" xmlns:c="urn:ietf:params:xml:ns:caldav">""" +
            responses.joinToString("") { "<d:response>$it</d:response>" } + "</d:multistatus>"
        // calendar describes a calendar collection that supports one component type, such as
        // VEVENT or VTODO.
        fun calendar(href: String, component: String) = """<d:href>$href</d:href><d:propstat><d:prop><d:resourcetype><d:collection/><c:calendar/></d:resourcetype>""" +
            """<c:supported-calendar-component-set><c:comp name="$component"/></c:supported-calendar-component-set></d:prop></d:propstat>"""
        // iCloud's CalDAV server (caldav.icloud.com is this machine in the test run): the account, its calendars, then their events.
        TestSupport.StandIn(443, true) { r ->
            when (r.method + " " + r.path) {
                "PROPFIND /" -> 207 to multistatus("<d:href>/</d:href><d:propstat><d:prop><d:current-user-principal><d:href>/81/principal/</d:href></d:current-user-principal></d:prop></d:propstat>")
                "PROPFIND /81/principal/" -> 207 to multistatus("<d:href>/81/principal/</d:href><d:propstat><d:prop><c:calendar-home-set><d:href>https://caldav.icloud.com/81/calendars/</d:href></c:calendar-home-set></d:prop></d:propstat>")
                "PROPFIND /81/calendars/" -> 207 to multistatus("<d:href>/81/calendars/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype></d:prop></d:propstat>",
                    calendar("/81/calendars/home/", "VEVENT"), calendar("/81/calendars/tasks/", "VTODO"))
                "REPORT /81/calendars/home/" -> 207 to multistatus("<d:href>/81/calendars/home/piano.ics</d:href><d:propstat><d:prop><c:calendar-data>$ics</c:calendar-data></d:prop></d:propstat>")
                else -> 404 to ""
            }
        }.use { icloud ->
            // As LauncherContent reads the profile's calendars, here only its iCloud account.
            val plan = CalendarLoader.loadCalendars("", " anna@icloud.com ", "abcd-efgh", false)
            assertEquals(listOf("Piano lesson"), plan.today.map { it.title })
            assertEquals(listOf("Vet"), plan.tomorrow.map { it.title })
            assertNull(plan.fallback)
            // Discovery runs from the root to the principal, to the calendar home, to a REPORT on
            // the event calendar. The VTODO calendar is never queried.
            assertEquals(listOf("PROPFIND /", "PROPFIND /81/principal/", "PROPFIND /81/calendars/", "REPORT /81/calendars/home/"),
                icloud.requests.map { it.method + " " + it.path })
            // The expected Basic login uses the trimmed account name, and every request carries
            // it.
            val login = "Basic " + java.util.Base64.getEncoder().encodeToString("anna@icloud.com:abcd-efgh".toByteArray())
            assertTrue(icloud.requests.all { it.headers["authorization"] == login })
            // The REPORT asks only for a time range of events rather than for the whole calendar.
            assertTrue(icloud.requests.last().body, "<c:time-range start=" in icloud.requests.last().body)
        }
    }

    @Test
    fun newsTickerShowsTheChosenOutletsCleanHeadlinesOnceEachAndAsksForALinkItCantUse() {
        // Settings > News feed address: an own link typed without its scheme is saved as https.
        val settingsScreen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The settings start with the news choice set to "OWN", so the feed address entry is the
        // one being edited.
        var saved = Preferences(settingsScreen).getSettings().copy(newsCountry = "OWN")
        settingsScreen.setContent { app.ui.HomeScreen2.SettingsTab(saved, { saved = it as app.ui.LauncherSettings }, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.step()
        TestSupport.click("News feed address")
        TestSupport.type("The feed's address, e.g. news.example.org/rss.xml", "news.example.org/rss.xml")
        TestSupport.click("Save")
        assertEquals("https://news.example.org/rss.xml", saved.newsFeed)

        val now = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)
        // Each item's pubDate is the current UTC time minus the given days, in RFC 1123 form.
        fun item(title: String, days: Long) = "<item><title>$title</title><pubDate>" +
            DateTimeFormatter.RFC_1123_DATE_TIME.format(now.minusDays(days)) + "</pubDate></item>"
        // The items are an escaped storm headline with markup and extra spaces, its near repeat, a
        // casino item, a 20-day-old flood item, and a day-old schools item.
        val feed = """<?xml version="1.0"?><rss version="2.0"><channel><title>BBC News</title>""" +
            item("Storm &lt;b&gt;hits&lt;/b&gt; the   coast", 0) + item("storm hits the coast!", 0) + item("Casino opens on the pier", 0) +
            item("Last month's flood", 20) + item("Schools reopen after the holiday", 1) + "</channel></rss>"
        // feeds.bbci.co.uk (the United Kingdom's outlet) is this machine in the test run.
        TestSupport.StandIn(443, true) { r -> if (r.path == "/news/rss.xml") 200 to feed else 404 to "" }.use { bbc ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // The pair is (country, own link). Changing it recomposes HeadlineSection with the new
            // choice.
            val link = mutableStateOf("GB" to "")
            // As the home shows it when the news ticker is on.
            activity.setContent { HeadlineSection(link.value.first, link.value.second, Modifier) }
            val shown = TestSupport.waitFor("Schools reopen")
            assertTrue(shown, "\uD83D\uDCF0 BBC News" in shown)
            // The escaped markup is removed and the spaces are squeezed. The two headlines must
            // stand side by side with one separator, so nothing else from the feed is shown
            // between them.
            assertTrue(shown, "Storm hits the coast     \u2022     Schools reopen after the holiday" in shown)
            // The feed was fetched once.
            assertEquals(1, bbc.requests.size)
            // An own link without a usable host isn't fetched.
            link.value = "OWN" to "http://localhost/feed.xml"
            assertTrue("Add your news feed link in Settings." in TestSupport.waitFor("Add your news feed link"))
            // The outlet's feed was not fetched again after the link changed.
            assertEquals(1, bbc.requests.size)
        }
    }
}
