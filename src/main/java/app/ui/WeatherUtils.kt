/*
 * Turns forecast timeseries JSON into a Weather summary and maps symbol codes to emoji.
 * buildForecast parses every entry into a WeatherReading, picks the current one, groups it and the
 * later readings by local date in the given zone, and from those groups derives today's range and
 * rainfall and up to three following days. Both the current icon and each daily icon come from
 * weatherIcon.
 */
package app.ui

import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import org.json.JSONObject

object WeatherUtils {

    /**
     * Shared maps with untyped keys and values, held for as long as the object lives.
     */
    val forecastCache = HashMap<Any?, Any?>()
    val iconCache = HashMap<Any?, Any?>()

    /**
     * The emoji for a weather symbol code such as "clearsky_night"; clear and fair
     * skies show a moon for night codes, unknown codes a thermometer.
     */
    fun weatherIcon(code: String): String {
        // A code ending in "_night" selects the moon only for clear and fair skies;
        // substringBefore keeps the whole code when it has no underscore, so "cloudy" stays
        // "cloudy".
        val night = code.endsWith("_night")
        val condition = code.substringBefore('_', code)
        // The order of tests matters: "heavysnowshowers" hits the snow test before showers, and
        // "lightrainshowers" hits showers before rain; an empty condition, as from "" or "_day",
        // gets the thermometer.
        return if (condition.isEmpty()) "\uD83C\uDF21\uFE0F" else if (condition.contains("thunder")) "\u26C8\uFE0F"
            else if (condition.contains("snow") || condition.contains("sleet")) "\u2744\uFE0F" else if (condition.contains("showers")) "\uD83C\uDF26\uFE0F"
            else if (condition.contains("rain")) (if (condition.startsWith("light")) "\uD83C\uDF26\uFE0F" else "\uD83C\uDF27\uFE0F")
            else if (condition == "fog") "\uD83C\uDF2B\uFE0F" else if (condition == "clearsky") (if (night) "\uD83C\uDF19" else "\u2600\uFE0F")
            else if (condition == "fair") (if (night) "\uD83C\uDF19" else "\uD83C\uDF24\uFE0F") else if (condition == "partlycloudy") "\u26C5"
            else if (condition == "cloudy") "\u2601\uFE0F" else "\uD83C\uDF21\uFE0F"
    }

    /**
     * Builds the weather for `place` from a forecast timeseries response: the current
     * conditions, today's high, low and rainfall, and the next three days. The latest
     * reading at or before `now` counts as current, else the first one.
     */
    fun buildForecast(text: String, place: String, now: Long, zone: ZoneId): Weather {
        // Missing properties or timeseries keys make getJSONObject or getJSONArray throw
        // JSONException.
        val series = JSONObject(text).getJSONObject("properties").getJSONArray("timeseries")
        val entries = ArrayList<JSONObject>()
        var index = 0
        while (index < series.length()) {
            entries.add(series.getJSONObject(index))
            index++
        }
        val readings = ArrayList<WeatherReading>(entries.size)
        val entryIterator = entries.iterator()
        while (entryIterator.hasNext()) {
            val entry = entryIterator.next()
            // Each time must be ISO-8601 instant text, for example one ending in Z, or
            // Instant.parse throws; an entry without a data object throws JSONException.
            val time = Instant.parse(entry.getString("time")).toEpochMilli()
            readings.add(WeatherReading(time, entry.getJSONObject("data")))
        }
        // lastOrNull scans in array order, so this is the latest past reading only if entries are
        // ascending; if every reading is after now the first is used, and an empty series makes
        // first() throw.
        val current = readings.lastOrNull { it.timestamp <= now } ?: readings.first()
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        // Readings before the current one are dropped, so today's high, low and rainfall start
        // from the current reading.
        val upcoming = readings.filter { it.timestamp >= current.timestamp }
        val byDay = upcoming.groupBy { Instant.ofEpochMilli(it.timestamp).atZone(zone).toLocalDate() }
        // If no kept reading falls on today's local date, for example when now is past the last
        // reading, today falls back to the current reading alone.
        val todayReadings = byDay[today] ?: listOf(current)
        var precipitation = 0.0
        var coveredUntil: Long = 0
        // Sum each period's rainfall once, skipping readings inside an already counted period.
        val todayIterator = todayReadings.iterator()
        while (todayIterator.hasNext()) {
            val reading = todayIterator.next()
            // Example: hourly readings at 10:00 and 11:00 with next_1_hours are both counted; a
            // reading at 18:00 with only next_6_hours sets coveredUntil to 24:00, so a 21:00
            // reading is skipped. A reading with neither period adds nothing and leaves
            // coveredUntil as it was.
            if (reading.timestamp >= coveredUntil) {
                val data = reading.json
                val nextHour = data.optJSONObject("next_1_hours")
                val period = nextHour ?: data.optJSONObject("next_6_hours")
                if (period != null) {
                    val details = period.optJSONObject("details")
                    // A missing details object or a missing amount adds 0.0.
                    val amount = details?.optDouble("precipitation_amount", 0.0) ?: 0.0
                    precipitation += amount
                    coveredUntil = reading.timestamp + ((if (nextHour != null) 1 else 6) * 3_600_000L)
                }
            }
        }
        // Only later dates that have readings count, so a short forecast yields fewer than three
        // days.
        val nextDays = byDay.keys.filter { it > today }.sorted().take(3)
        val days = ArrayList<DayForecast>()
        val dayIterator = nextDays.iterator()
        while (dayIterator.hasNext()) {
            val date = dayIterator.next()
            val dayReadings = byDay.getValue(date)
            // The reading closest to midday gives the day's icon, shown as a day code.
            val midday = date.atTime(12, 0).atZone(zone).toInstant().toEpochMilli()
            // Lists built by groupBy are never empty, so a sample is always found; on equal
            // distances from midday the earlier reading in the list wins.
            val sample = dayReadings.minByOrNull { Math.abs(it.timestamp - midday) }!!
            // Locale.UK fixes English short names such as "Mon" whatever the device locale.
            val label = date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.UK)
            // Rewriting night codes to day codes makes clear and fair days show their daytime
            // icons.
            val icon = weatherIcon(sample.symbolCode("next_6_hours", "next_12_hours", "next_1_hours").replace("_night", "_day"))
            // Math.round rounds halves upward, so -2.5 becomes -2 and 2.5 becomes 3.
            val high = Math.round(dayReadings.maxOf { it.airTemperature }).toInt()
            val low = Math.round(dayReadings.minOf { it.airTemperature }).toInt()
            days.add(DayForecast(label, icon, high, low))
        }
        val code = current.symbolCode("next_1_hours", "next_6_hours", "next_12_hours")
        val temperature = Math.round(current.airTemperature).toInt()
        val condition = code.substringBefore('_', code)
        // Tests run in order, so "sleetshowers" reads "Sleet" and "rainshowers" reads "Showers"; a
        // condition matching no test reads "Unknown".
        val description = when {
            condition.contains("thunder") -> "Thunderstorm"
            condition.contains("sleet") -> "Sleet"
            condition.contains("snow") -> if (condition.contains("showers")) "Snow showers" else "Snow"
            condition.contains("showers") -> "Showers"
            condition.contains("rain") ->
                if (condition.startsWith("light")) "Light rain" else if (condition.startsWith("heavy")) "Heavy rain" else "Rain"
            condition == "fog" -> "Fog"
            condition == "clearsky" -> "Clear"
            condition == "fair" -> "Mostly clear"
            condition == "partlycloudy" -> "Partly cloudy"
            condition == "cloudy" -> "Overcast"
            else -> "Unknown"
        }
        val icon = weatherIcon(code)
        val airTemperature = current.airTemperature
        // Missing humidity is taken as 70 percent and missing wind speed as 0.
        val humidity = current.instantDetails.optDouble("relative_humidity", 70.0)
        // Example for the feels-like value below: 20 degrees, 50 percent humidity and wind 5 give
        // 20 + 0.33 × 3.0525 × e^1.3403 ≈ 23.85, minus 3.5 and 4, which rounds to 16.
        val windSpeed = current.instantDetails.optDouble("wind_speed", 0.0)
        // Apparent temperature from air temperature, humidity and wind speed.
        val feelsLike = Math.round(
            Math.exp(17.27 * airTemperature / (airTemperature + 237.7)) * (humidity / 100.0 * 6.105) * 0.33 + airTemperature
                - windSpeed * 0.7 - 4.0
        ).toInt()
        // Today's high and low use only the current reading and later ones on today's date, or the
        // current reading alone.
        val high = Math.round(todayReadings.maxOf { it.airTemperature }).toInt()
        val low = Math.round(todayReadings.minOf { it.airTemperature }).toInt()
        // m/s to mph
        val windMph = Math.round(current.instantDetails.optDouble("wind_speed", 0.0) * 2.236936).toInt()
        // Precipitation is passed unrounded, while the temperatures and wind speed are whole
        // numbers.
        return Weather(place, temperature, description, icon, feelsLike, high, low, precipitation, windMph, days)
    }
}
