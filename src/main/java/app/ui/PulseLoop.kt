/*
 * Asks the FocusRequester for focus up to 25 times, 80 ms apart, for about two seconds, stopping
 * once isPaused becomes true.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun runPulseLoop(task: FocusRequester, isPaused: MutableState<Boolean>) {
    val cycles = 25
    repeat(cycles) {
        if (isPaused.value) return
        // Failures are ignored; the next cycle tries again
        runCatching {
            task.requestFocus()
        }
        delay(80L)
    }
}
