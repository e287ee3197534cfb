package app.ui

import java.time.LocalDate

/** A home chore + whether it is done for today (re-ticks daily). */
data class Chore(val id: String, val text: String, val doneOn: String = "") {
    /**
     * Uses the system zone's ISO date; an empty doneOn never counts as done.
     */
    val isDoneToday: Boolean get() = doneOn == LocalDate.now().toString()
}
