package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** Copies the flag into [flagState] and calls [onTrue] whenever it is set. */
class FlagListener(
    private val onTrue: () -> Unit,
    private val flagState: MutableState<Boolean>,
    private val mode: Int,
) : (FocusState) -> Unit {
    override fun invoke(flag: FocusState) {
        // The state is written before onTrue runs, so the callback already sees the new value.
        flagState.value = flag.isFocused
        if (flag.isFocused) onTrue()
    }
}
