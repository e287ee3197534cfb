/*
 * Maps a numeric kind to a fixed value for a nullable flag: true, null or false.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateResetAction2 (
    private val state: MutableState<Boolean?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        var result: Boolean?
        when (kind) {
            0, 2, 9, 10, 11, 12 -> result = true
            // Kind 5 clears the flag to null, and an unlisted kind such as 3 gives false.
            5, 6, 14, 15, 16, 17, 20, 21, 22, 23, 24, 25 -> result = null
            else -> result = false
        }
        state.value = result
    }
}
