package app.ui

import java.time.LocalDate

/** One occurrence of a calendar event: its start and end (epoch ms), whether it is all day, and its first and (exclusive) last date. */
data class TimeSpan(val startMs: Long, val endMs: Long, val allDay: Boolean, val startDate: LocalDate, val endDate: LocalDate)
