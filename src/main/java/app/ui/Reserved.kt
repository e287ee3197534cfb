package app.ui

import androidx.compose.runtime.MutableState

/** The write StateResetAction kinds 1 to 3 share. */
internal object Reserved {
    /**
     * Commits what is being edited: [doneState] takes the value [valueState] holds, which stays in
     * place (kind 5, by contrast, moves a [PendingEntry] and clears the edit).
     */
    fun commit(valueState: MutableState<Any?>, doneState: MutableState<Any?>) {
        doneState.value = valueState.value
    }
}
