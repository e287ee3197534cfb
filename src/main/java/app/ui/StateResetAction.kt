/*
 * Packs one of several state updates into a no-argument callback, chosen by actionId, so it can be
 * passed wherever a () -> Unit handler is expected. Most branches change valueState and then set
 * doneState, usually to true.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateResetAction(
    private val valueState: MutableState<Any?>,
    private val doneState: MutableState<Any?>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> { valueState.value = null; doneState.value = true }
            1, 2, 3 -> Reserved.commit(valueState, doneState)
            4 -> { valueState.value = ""; doneState.value = true }
            // Moves the pending entry into doneState and clears valueState, so valueState must
            // hold a PendingEntry when this runs.
            5 -> { doneState.value = valueState.value as PendingEntry; valueState.value = null }
            6 -> { valueState.value = (valueState.value as Number).toInt() + 1; doneState.value = true }
            7 -> { valueState.value = false; doneState.value = true }
            8 -> { valueState.value = null; doneState.value = true }
            // Sets doneState only when valueState holds false; true leaves both states unchanged.
            9 -> if (!(valueState.value as Boolean)) doneState.value = true
            10 -> { valueState.value = false; doneState.value = null }
            11 -> if (!(valueState.value as Boolean)) doneState.value = false
            else -> { valueState.value = if (valueState.value as Shelf is Tales) TalesExit else TalesEntry; doneState.value = true }
        }
    }
}
