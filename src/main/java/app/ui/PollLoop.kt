/*
 * Requests focus 25 times, 80 ms apart (about two seconds in all), and ignores any exception that
 * an attempt throws.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollLoop(val loop: androidx.compose.ui.focus.FocusRequester) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repeat(25) { runCatching { loop.requestFocus() }
            delay(80); }
    }
}
