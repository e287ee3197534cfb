/*
 * Advances a carousel one step after an 1800 ms delay, or marks it finished when the current index
 * is already on the last item.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class CarouselTicker(
    private val items: List<*>,
    private val index: MutableState<Int>,
    private val finished: MutableState<Boolean>,
    private val offset: MutableState<Int>,
    private val visible: MutableState<Boolean>,
    private val paused: MutableState<Boolean>,
) {
    suspend fun run() {
        delay(1800)
        // With 3 items, index 1 moves to 2, but index 2 only sets finished and leaves index,
        // offset, visible and paused as they were.
        if (index.value + 1 < items.size) {
            index.value = index.value + 1
            offset.value = 0
            visible.value = true
            paused.value = false
        } else {
            finished.value = true
        }
    }
}
