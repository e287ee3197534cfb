package app.ui

import androidx.compose.runtime.MutableState

/** Sets a state cell to a fixed value picked by [kind] (empty, true, false or the default selection), or bumps a counter. */
class ResetStateAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Codes outside 0–17 clear the cell to null, the same as 0.
        when (kind) {
            0 -> state.value = null
            1 -> state.value = DefaultSelection.Initial
            2 -> state.value = true
            3 -> state.value = true
            4 -> state.value = true
            5 -> state.value = false
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = null
            11 -> state.value = null
            12 -> state.value = true
            13 -> state.value = false
            // This throws if the cell holds null or a non-number. It truncates Long and Double
            // values, and wraps past Int.MAX_VALUE.
            14 -> state.value = (state.value as Number).toInt() + 1
            15 -> state.value = true
            16 -> state.value = false
            17 -> state.value = null
            else -> state.value = null
        }
    }
}
