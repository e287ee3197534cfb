/*
 * Holds one day's forecast: a label, an emoji, and whole-number high and low values.
 */
package app.ui

data class DayForecast(val label: String, val emoji: String, val highC: Int, val lowC: Int)
