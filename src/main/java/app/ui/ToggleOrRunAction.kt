/*
 * Runs one of three behaviours on a shared state before or instead of an action. Indexes 0 and 2
 * clear a non-null state or, if it is null, run action. Indexes 1 and 3 set the state to false and
 * then run action. Any other index needs two calls: the first sets the state to true and the
 * second runs action.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ToggleOrRunAction(
    val action: () -> Unit,
    val state: MutableState<Any?>,
    // Selects which of the bundled behaviours runs.
    val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                if (state.value != null) {
                    state.value = null
                } else {
                    action()
                }
            }
            1 -> {
                state.value = false
                action()
            }
            2 -> {
                if (state.value != null) {
                    state.value = null
                } else {
                    action()
                }
            }
            3 -> {
                state.value = false
                action()
            }
            else -> {
                // The state must hold a Boolean here; a null value makes the cast throw.
                if (state.value as Boolean) {
                    action()
                } else {
                    state.value = true
                }
            }
        }
    }
}
