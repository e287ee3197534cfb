package app.ui

import kotlinx.coroutines.delay

/**
 * Runs [action] every 80 ms while [stillSettling] returns true, at most 25
 * times. A failing [action] is ignored.
 */
class PollLoop2(
    private val action: () -> Unit,
    private val stillSettling: () -> Boolean
) {
    suspend fun run() {
        var i = 0
        // Checked before each pass, so the loop runs at most 25 × 80 ms, about 2 seconds.
        while (i < 25 && stillSettling()) {
            runCatching(action)
            delay(80L)
            i++
        }
    }
}
