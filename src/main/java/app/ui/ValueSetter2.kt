package app.ui

import androidx.compose.runtime.MutableState

/** Sets a text state to the given value. Kind 2 appends the value to the current text after
 *  a "/", or sets it when the text is empty. */
class ValueSetter2(private val value: String, private val state: MutableState<String>, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            // For example, "a" plus "b" gives "a/b", while empty text plus "b" gives "b".
            2 -> if (state.value.length != 0) state.value = state.value + "/" + value else state.value = value
            else -> state.value = value
        }
    }
}
