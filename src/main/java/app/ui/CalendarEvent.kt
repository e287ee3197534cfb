package app.ui

/** One calendar event on a given day: its title, start and end in epoch ms, whether it lasts all day, and where. */
data class CalendarEvent(
    val title: String,
    val startMs: Long,
    val endMs: Long,
    val isAllDay: Boolean,
    val location: String?
)
