/*
 * Sets label true, waits five seconds, then clears it only if enabled is false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class FlashCoroutine(private val label: MutableState<Boolean>, private val enabled: MutableState<Boolean>) {
    suspend fun run() {
        label.value = true
        delay(5000)
        if (!enabled.value) label.value = false
    }
}
