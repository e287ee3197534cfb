package app.ui

/**
 * The weather shown on the home screen for one place: the current temperature, description, icon
 * and feels-like temperature, today's high, low and rainfall (mm), the wind in mph, and the next
 * days.
 */
data class Weather(
    val place: String,
    val temperature: Int,
    val description: String,
    val icon: String,
    val feelsLike: Int,
    val high: Int,
    val low: Int,
    val precipitation: Double,
    val windMph: Int,
    val days: List<DayForecast>
)
