/*
 * Clears a state value eight seconds after run is called, but only if enabledState holds a
 * non-zero value when it starts.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class ResetAfterDelay(
    private val enabledState: MutableState<Long>,
    private val clearState: MutableState<Any?>
) {
    suspend fun run() {
        if (enabledState.value.toLong() != 0L) {
            delay(8000L)
            clearState.value = null
        }
    }
}
