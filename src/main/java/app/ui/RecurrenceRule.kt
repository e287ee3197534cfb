package app.ui

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * A calendar event's repeat rule (RRULE): how often, every how many, up to how many times or
 * which date, and on which weekdays (with their ordinal in the month, 0 for any), days of the
 * month and months.
 */
data class RecurrenceRule(
    val freq: String,
    val interval: Int,
    val count: Int?,
    val until: LocalDate?,
    val byDay: List<Pair<Int, DayOfWeek>>,
    val byMonthDay: List<Int>,
    val byMonth: List<Int>,
    val weekStart: DayOfWeek,
)
