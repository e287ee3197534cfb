package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.CalendarLoader
import androidx.compose.runtime.mutableStateOf
import app.ui.PeriodicRefreshCoroutine
import app.ui.PinScreen
import app.ui.Preferences
import app.ui.Weather
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class InfoTest : ScreenTest() {
    @Test
    fun dayPlanGathersTodayAndTomorrowFromTheProfilesCalendarLinks() {
        val day = DateTimeFormatter.BASIC_ISO_DATE
        val today = LocalDate.now()
        fun event(title: String, start: String, vararg extra: String) =
            (listOf("BEGIN:VEVENT", "UID:$title@test", "SUMMARY:$title", start) + extra + "END:VEVENT").joinToString("\r\n")
        val swimming = event("Swimming", "DTSTART:${day.format(today.minusWeeks(3))}T170000", "DTEND:${day.format(today.minusWeeks(3))}T180000",
            "RRULE:FREQ=WEEKLY")
        val family = listOf("BEGIN:VCALENDAR", "VERSION:2.0",
            event("Bin day", "DTSTART;VALUE=DATE:${day.format(today)}", "DTEND;VALUE=DATE:${day.format(today.plusDays(1))}"),
            swimming,
            event("Dentist", "DTSTART:${day.format(today.plusDays(1))}T090000", "DTEND:${day.format(today.plusDays(1))}T093000"),
            event("Old party", "DTSTART:${day.format(today.minusDays(2))}T190000", "DTEND:${day.format(today.minusDays(2))}T200000"),
            "END:VCALENDAR").joinToString("\r\n")
        // The school calendar shares the swimming lesson.
        val school = listOf("BEGIN:VCALENDAR", "VERSION:2.0", swimming, "END:VCALENDAR").joinToString("\r\n")
        TestSupport.StandIn { r -> if (r.path == "/family.ics") 200 to family else if (r.path == "/school.ics") 200 to school else 404 to "" }.use { host ->
            // As LauncherContent reads the profile's calendar links every five minutes.
            val plan = CalendarLoader.loadCalendars("${host.url}/family.ics\n${host.url}/school.ics", "", "", false)
            assertEquals(listOf("Bin day", "Swimming"), plan.today.map { it.title })
            assertEquals(listOf(true, false), plan.today.map { it.isAllDay })
            assertEquals(listOf("Dentist"), plan.tomorrow.map { it.title })
            assertNull(plan.fallback)
            assertEquals(2, host.requests.size)
        }
    }

    @Test
    fun setupWizardFindsTheTownInTheBundledPlacesAndChoosesIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        var chosen = prefs.getSettings()
        activity.setContent { PinScreen(prefs.getSettings(), { chosen = it }, {}) }
        TestSupport.click("Start setting up")
        TestSupport.type("Your town or city", "Zz")
        TestSupport.click("Find")
        assertTrue("No places found." in TestSupport.waitFor("No places found."))
        TestSupport.type("Zz", "lo")
        TestSupport.click("Find")
        val found = TestSupport.waitFor("Choose yours:")
        assertTrue("London, England, GB" in found && "Los Angeles, California, US" in found)
        TestSupport.click("London, England, GB")
        assertTrue("Weather is for: London, England, GB" in TestSupport.waitFor("Weather is for: London, England"))
        assertEquals(listOf(51.5074, -0.1278), listOf(chosen.weatherLatitude, chosen.weatherLongitude))
    }

    @Test
    fun homeWeatherIsMetNorwaysForecastForTheChosenTown() {
        val zone = ZoneId.systemDefault()
        fun reading(at: ZonedDateTime, temperature: Int, symbol: String, rain: Double) =
            """{"time":"${at.toInstant()}","data":{"instant":{"details":{"air_temperature":$temperature,"wind_speed":2}},""" +
                """"next_6_hours":{"summary":{"symbol_code":"$symbol"},"details":{"precipitation_amount":$rain}}}}"""
        val series = listOf(reading(ZonedDateTime.now(zone).minusMinutes(1), 20, "lightrain", 1.5)) +
            (1..4L).map { reading(LocalDate.now(zone).plusDays(it).atTime(12, 0).atZone(zone), 10 + it.toInt(), "clearsky_day", 0.0) }
        val forecast = """{"properties":{"timeseries":[${series.joinToString(",")}]}}"""
        // api.met.no is this machine for the run (src/test/resources/radio/hosts).
        TestSupport.StandIn(443, true) { 200 to forecast }.use { met ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val town = Preferences(activity).getSettings().copy(weatherPlace = "Manchester", weatherLatitude = 53.4808, weatherLongitude = -2.2426)
            val weather = mutableStateOf<Weather?>(null)
            // The loop the Home starts for the chosen town.
            val loop = GlobalScope.launch { PeriodicRefreshCoroutine(town, weather)(this) }
            val end = System.currentTimeMillis() + 15_000
            while (weather.value == null && System.currentTimeMillis() < end) Thread.sleep(100)
            loop.cancel()
            val now = weather.value!!
            assertEquals(listOf("Manchester", "20", "Light rain", "1.5", "4"),
                listOf(now.place, "${now.temperature}", now.description, "${now.precipitation}", "${now.windMph}"))
            assertEquals(listOf(11, 12, 13), now.days.map { it.highC })
            val asked = met.requests.single()
            assertEquals("/weatherapi/locationforecast/2.0/compact?lat=53.4808&lon=-2.2426", asked.path)
            assertTrue(asked.headers.getValue("user-agent").isNotBlank())
        }
    }
}
