/*
 * Increments a shared integer state by one every second, forever, while the calling coroutine
 * stays active.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class RefreshLoop(
    private val valueState: MutableState<Int>
) {
    suspend operator fun invoke() {
        // Only cancelling the coroutine stops this loop.
        while (true) {
            delay(1000)
            val next = valueState.value + 1
            valueState.value = next
        }
    }
}
