package app.ui

import androidx.compose.runtime.MutableState

/**
 * OK on a chip of an ItemRowRenderer chip row (kind 3): [items] are (value, label) pairs, and the
 * chip at [index] puts its value in [state], which shows that chip as chosen.
 */
class ChipClick(private val index: Int, private val items: ArrayList<*>, private val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = (items[index] as Pair<*, *>).first
    }
}
