/*
 * One comparator for several element types, with the type chosen by order. Each branch casts both
 * arguments, so a list of the wrong type throws ClassCastException. Orders 0, 3, 4 and 5 compare b
 * to a, which sorts descending; the rest sort ascending by start.
 */
package app.ui

import android.speech.tts.Voice

internal class SortComparator(
    private val order: Int,
) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int = when (order) {
        0 -> compareValues((b as Story).favourite, (a as Story).favourite)
        1 -> compareValues((a as Scheduled).start, (b as Scheduled).start)
        2 -> compareValues((a as Reminder).start, (b as Reminder).start)
        3 -> compareValues((b as Map.Entry<*, PhoneSession>).value.lastSeen, (a as Map.Entry<*, PhoneSession>).value.lastSeen)
        // Reversed Boolean comparison puts voices whose locale country is GB before all others.
        4 -> compareValues((b as Voice).locale.country == "GB", (a as Voice).locale.country == "GB")
        // compareValues ranks null lowest, so reversed order puts null first values last.
        5 -> compareValues((b as Triple<*, *, *>).first as Comparable<*>?, (a as Triple<*, *, *>).first as Comparable<*>?)
        else -> compareValues((a as IptvProgramme).start, (b as IptvProgramme).start)
    }
}
