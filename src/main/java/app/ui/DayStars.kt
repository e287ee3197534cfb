package app.ui

import java.time.LocalDate

/** One day of the star chart: the stars earned that day and the number of rounds played. */
data class DayStars(val date: LocalDate, val stars: Int, val games: Int)
