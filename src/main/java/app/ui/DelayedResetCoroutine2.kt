package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class DelayedResetCoroutine2(
    private val pendingState: MutableState<Boolean>
) {
    // Clears the pending flag after three seconds.
    suspend fun run() {
        // If the coroutine is cancelled during the wait, the flag stays set.
        delay(3000L)
        pendingState.value = false
    }
}
