package app.ui

import androidx.compose.runtime.MutableState

/**
 * Shows or hides a dialog of the lights settings: kinds 6 and 8 open the light picker and the
 * cinema lighting dialog, kinds 7 and 9 close them.
 */
class ToggleAction(private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            6, 8 -> state.value = true
            else -> state.value = false
        }
    }
}
