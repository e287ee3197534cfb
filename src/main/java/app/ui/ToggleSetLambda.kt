/*
 * Updates a MutableState on demand. Kind 0 writes value into it, and any other kind toggles
 * value's membership in the Set<Int> it holds. For example, {1, 3} with 3 becomes {1}, and with 2
 * becomes {1, 3, 2}. A new set is assigned each time.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ToggleSetLambda(private val value: Int, private val state: MutableState<Any?>, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val position = value
                state.value = position
            }
            else -> {
                val bit = value
                @Suppress("UNCHECKED_CAST")
                val toggles = state.value as Set<Int>
                state.value =
                    if (toggles.contains(bit)) {
                        @Suppress("UNCHECKED_CAST")
                        (state.value as Set<Int>).minus(bit)
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        (state.value as Set<Int>).plus(bit)
                    }
            }
        }
        return Unit
    }
}
