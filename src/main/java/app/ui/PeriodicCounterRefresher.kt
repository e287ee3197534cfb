/*
 * Increments counter by one every 30 seconds for as long as the coroutine runs. It ends only
 * through cancellation at a delay.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PeriodicCounterRefresher(
    private val counter: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // The first increment comes after 30 seconds, not at start.
        delay(30_000L)
        while (true) {
            counter.value = counter.value + 1
            delay(30_000L)
        }
    }
}
