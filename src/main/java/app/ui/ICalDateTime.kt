package app.ui

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** A calendar date-time as read: its date, its time (null for an all-day date) and its zone. */
data class ICalDateTime(val date: LocalDate, val time: LocalTime?, val zone: ZoneId)
