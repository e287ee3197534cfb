/*
 * Resets a Compose flag to false six seconds after run starts.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ResetFlagJob(
    flag: MutableState<Boolean>
) {
    val flag: MutableState<Boolean>
    suspend fun run() {
        delay(6_000L)
        this.flag.value = false
    }
    init {
        this.flag = flag
    }
}
