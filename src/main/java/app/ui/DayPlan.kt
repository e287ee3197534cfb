package app.ui

/** Calendar events for today and tomorrow, or the message shown when there are none to show. */
class DayPlan(val today: List<CalendarEvent> = emptyList(), val fallback: String? = null, val tomorrow: List<CalendarEvent> = emptyList()) {
    /**
     * A message-only plan, with both day lists empty.
     */
    constructor(fallback: String) : this(emptyList(), fallback, emptyList())
}
