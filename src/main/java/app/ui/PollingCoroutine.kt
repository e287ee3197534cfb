/*
 * Adds one to the counter about once a second until cancelled, and the first increment comes after
 * the first delay.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingCoroutine(val counter: MutableState<Int>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            delay(1000L)
            counter.value = counter.value + 1
        }
    }
}
