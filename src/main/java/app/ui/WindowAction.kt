package app.ui

import androidx.compose.runtime.MutableState

/**
 * Cancel on a lights window; kind picks the window. Kind 7 (the Tapo sign-in) lowers the signing-in
 * flag; kind 11 (test or remove a saved light) clears the chosen light to null.
 */
class WindowAction(val state: MutableState<*>, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            7 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<Any?>).value = null
        }
    }
}
