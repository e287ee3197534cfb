package app.ui

import androidx.compose.runtime.MutableState

/**
 * Closes one of the TV guide windows by resetting the state that keeps it open; kind picks the
 * window. Kind 4 (Cancel on "add a guide by its web address") lowers its flag; kinds 6 (Close on
 * the empty playlist file list) and 21 (Cancel on the free-guide notice) clear the state to null,
 * as the matching add actions (GuideActionLambda 2 and 3) do.
 */
class DialogAction(val state: MutableState<*>, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            4 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<Any?>).value = null
        }
    }
}
