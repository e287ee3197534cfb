/*
 * Sets a non-negative zoomScale back to -1 after half a second.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resetAfterDelay(zoomScale: MutableState<Int>) {
    if (zoomScale.value >= 0) {
        delay(500)
        zoomScale.value = -1
    }
}
