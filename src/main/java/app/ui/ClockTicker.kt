/*
 * Sets timeState to the current wall-clock time once a minute, forever, with the first update only
 * after a 60-second wait.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ClockTicker(val timeState: MutableState<Long>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(60_000L)
        while (true) {
            timeState.value = System.currentTimeMillis()
            delay(60_000L)
        }
    }
}
