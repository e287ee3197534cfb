package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Every 30 s, stores the current time in epoch seconds in [clockState]. */
suspend fun runClockUpdates(clockState: MutableState<Long>){
    // The first update comes after 30 s, not at once. The loop ends only on cancellation.
    while (true) {
        delay(30_000L)
        clockState.value = System.currentTimeMillis() / 1000
    }
}
