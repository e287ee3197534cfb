/*
 * Supplies comparators for the app's sorted lists, with the order number fixed at construction
 * choosing both the element type the arguments are cast to and the key that is compared. Branches
 * that pass o2 before o1 sort in descending order, for example newest time or lastModified first.
 * The other branches sort in ascending order. Several string keys are lowercased first, so those
 * orders ignore case.
 */
package app.ui

import android.speech.tts.Voice
import java.io.File

/** The sort orders used for the app's lists, picked by [order]. */
class ItemComparator(val order: Int) : Comparator<Any?> {
    /**
     * Each branch casts both arguments without checking. A list whose elements don't match the
     * chosen order's type throws ClassCastException while sorting. compareValues puts null below
     * any non-null value, which decides where nullable Pair keys land.
     */
    override fun compare(o1: Any?, o2: Any?): Int = when(order) {
        // Swapping the operands reverses the SortKey ordering, so larger keys come first.
        0 -> compareValues(SortKey.of(o2 as String), SortKey.of(o1 as String))
        1 -> compareValues(SortKey.of(o2 as String), SortKey.of(o1 as String))
        2 -> compareValues((o1 as LabeledChoice).label.lowercase(), (o2 as LabeledChoice).label.lowercase())
        3 -> compareValues(((o1 as Pair<*, *>).second as String).lowercase(), ((o2 as Pair<*, *>).second as String).lowercase())
        4 -> compareValues((o1 as AppEntry).label.lowercase(), (o2 as AppEntry).label.lowercase())
        5 -> compareValues((o1 as Pair<*, *>).second as Long?, (o2 as Pair<*, *>).second as Long?)
        6 -> compareValues((o2 as File).name, (o1 as File).name)
        7 -> compareValues((o1 as File).name, (o2 as File).name)
        8 -> compareValues((o1 as File).name, (o2 as File).name)
        9 -> compareValues((o2 as ContinueItem).time, (o1 as ContinueItem).time)
        10 -> compareValues((o2 as IptvHit).added, (o1 as IptvHit).added)
        11 -> compareValues((o1 as Pair<*, *>).second as Long?, (o2 as Pair<*, *>).second as Long?)
        12 -> compareValues((o2 as AccessToken).expiresAt, (o1 as AccessToken).expiresAt)
        13 -> compareValues((o2 as PairedPhone).lastUsed, (o1 as PairedPhone).lastUsed)
        14 -> compareValues((o2 as PairedPhone).lastUsed, (o1 as PairedPhone).lastUsed)
        15 -> compareValues((o2 as PairedPhone).lastUsed, (o1 as PairedPhone).lastUsed)
        16 -> compareValues((o1 as File).name, (o2 as File).name)
        17 -> compareValues((o1 as AppEntry).label.lowercase(), (o2 as AppEntry).label.lowercase())
        18 -> compareValues((o2 as Pair<*, *>).first as String?, (o1 as Pair<*, *>).first as String?)
        19 -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
        20 -> compareValues((o1 as DocumentReference).title.lowercase(), (o2 as DocumentReference).title.lowercase())
        21 -> compareValues((o2 as Recording).timestamp, (o1 as Recording).timestamp)
        22 -> compareValues((o2 as Recording).timestamp, (o1 as Recording).timestamp)
        23 -> compareValues((o1 as RecordRow).time, (o2 as RecordRow).time)
        24 -> compareValues((o1 as RecordRow).title.lowercase(), (o2 as RecordRow).title.lowercase())
        25 -> compareValues((o2 as RecordRow).time, (o1 as RecordRow).time)
        26 -> compareValues((o1 as Scheduled).start, (o2 as Scheduled).start)
        27 -> compareValues((o1 as String).lowercase(), (o2 as String).lowercase())
        // false sorts before true, and the operands are swapped, so GB voices come first. For a GB
        // voice o1 and a US voice o2 the call compares false with true, giving a negative result
        // that places o1 first. Voices on the same side compare equal.
        28 -> compareValues((o2 as Voice).locale.country == "GB", (o1 as Voice).locale.country == "GB")
        else -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
    }
}
