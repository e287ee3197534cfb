/*
 * Adds one to the given state every two seconds until the calling coroutine is cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

private class IntervalPoller(private val intervalState: MutableState<Int>) {
    suspend fun poll() {
        while (true) {
            delay(2_000)
            intervalState.value += 1
        }
    }
}
