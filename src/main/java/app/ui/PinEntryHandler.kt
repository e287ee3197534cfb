/*
 * Text-entry callback with two modes. KIND_PLAYER_LIGHT stores the entry and resets pinVerified.
 * The other mode checks a PIN against a try counter kept in state, returning null on success and a
 * message string otherwise.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class PinEntryHandler(
    private val prefs: Preferences,
    private val state: MutableState<Any?>,
    private val pinVerified: MutableState<Boolean>,
    private val kind: Int,
) : (String) -> Any? {

    override operator fun invoke(entered: String): Any? = when (kind) {
        KIND_PLAYER_LIGHT -> {
            prefs.saveString("player_light", entered)
            state.value = entered
            pinVerified.value = false
            Unit
        }
        else -> {
            // After five wrong entries the count is 5, and every later entry is refused before
            // verifyPin runs, even a correct one; a success here does not reset the count.
            if ((state.value as Number).toInt() >= 5) {
                "Too many tries. Close this and wait a moment."
            } else if (prefs.verifyPin(entered)) {
                pinVerified.value = true
                null
            } else {
                state.value = (state.value as Number).toInt() + 1
                "Wrong PIN."
            }
        }
    }

    companion object {
        const val KIND_PLAYER_LIGHT = 0
    }
}
