package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedEnable(private val flag: MutableState<Boolean>, private val pending: MutableState<Boolean>) {

    /** Wait out a short window, then enable once nothing else turned the flag on. */
    suspend fun run() {
        delay(15_000)
        // After 15 seconds, pending is set only if the flag is still off.
        if (!flag.value) {
            pending.value = true
        }
    }
}
