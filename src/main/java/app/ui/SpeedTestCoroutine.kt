/*
 * Runs SpeedTestJob on the IO dispatcher while its progress text goes into stateArg. The text is
 * then replaced with a summary or an error message, and runningState is cleared afterward.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SpeedTestCoroutine(private val stateArg: MutableState<String>, private val runningState: MutableState<Boolean>) {
    suspend fun run() {
        try {
            val t = withContext(Dispatchers.IO) { SpeedTestJob { stateArg.value = it }.run() }
            // For example, downMbps 12.34, upMbps null and pingMs 20 give "↓ 12.3 Mbps   ↑ n/a
            // ping 20 ms".
            stateArg.value = "↓ %.1f Mbps   ↑ %s   ping %d ms".format(
                t.downMbps,
                if (t.upMbps != null) "%.1f Mbps".format(t.upMbps) else "n/a",
                t.pingMs
            )
        } catch (_: Exception) {
            stateArg.value = "Couldn't test: no internet connection?"
        }
        // Runs after success and after a caught failure alike.
        runningState.value = false
    }
}
