/*
 * Launches one of two background jobs in the given scope, chosen by mode: mode 0 posts a searching
 * message, then runs LoadListCoroutine2.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UsbSearchAction(
    private val scope: CoroutineScope,
    private val status: MutableState<Any?>,
    private val items: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                status.value = "Looking on USB drives..."
                scope.launch(block = LoadListCoroutine2(items as MutableState<List<*>>, status as MutableState<String>))
            }
            else -> {
                // Other modes read status as a Boolean guard, and it is set true before launching,
                // so a repeat click while it is true starts nothing.
                if (status.value as Boolean) return
                status.value = true
                scope.launch { SpeedTestCoroutine(items as MutableState<String>, status as MutableState<Boolean>).run() }
            }
        }
    }
}
