/*
 * Loops forever, passing the first frame's time and state to ShapeDrawer on each later frame.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

suspend fun TimerLoop(state: MutableState<Float>) {
    val idToMedicine = withFrameNanos { it }
    while (true) {
        withFrameNanos(ShapeDrawer(idToMedicine, state, 0))
    }
}
