package app.ui

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** Stores the value it is called with in [state]; [kind] selects how the value is prepared first. */
class StateUpdater4(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A value of the wrong type for kind throws ClassCastException.
        when (kind) {
            // Keeps digits and dots, then caps at 45 chars, e.g. "12a.3" becomes "12.3".
            0 -> state.value = (value as String).filter { it.isDigit() || it == '.' }.take(45)
            1 -> state.value = (value as String).take(80)
            2 -> state.value = (value as FocusState).isFocused
            3 -> state.value = value as String
            4 -> state.value = value as String
            else -> state.value = Configuration(value as Configuration)
        }
    }
}
