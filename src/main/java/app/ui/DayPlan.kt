package app.ui

/** Entries for today and tomorrow, with a title. */
class DayPlan(val today: List<String>, val title: String, val tomorrow: List<String>) {
    /**
     * A title-only plan, with both day lists empty.
     */
    constructor(title: String) : this(emptyList(), title, emptyList())
}
