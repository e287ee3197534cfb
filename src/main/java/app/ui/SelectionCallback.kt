/*
 * Serves as a focus listener (kind 0, second constructor) or a text-change listener (kind 1, first
 * constructor) that mirrors each event into a shared MutableState and reports to onChange; the two
 * constructors differ only in parameter order.
 */
package app.ui

class SelectionCallback private constructor(
    val kind: Int,
    val value: String,
    val onChange: (String) -> Unit,
    val state: androidx.compose.runtime.MutableState<Any?>,
) : (Any?) -> Unit {

    constructor(value: String, onChange: (String) -> Unit, state: androidx.compose.runtime.MutableState<Any?>) : this(1, value, onChange, state)

    constructor(onChange: (String) -> Unit, value: String, state: androidx.compose.runtime.MutableState<Any?>) : this(0, value, onChange, state)

    override fun invoke(o: Any?) {
        when (kind) {
            0x0 -> {
                // Kind 0 handles focus events. onChange gets the value fixed at construction only
                // when focusState.isFocused is true.
                val focusState = o as androidx.compose.ui.focus.FocusState
                state.value = focusState.isFocused
                if (focusState.isFocused) onChange(value)
            }

            else -> {
                // state receives the whole TextFieldValue, selection included, even when onChange
                // is not called.
                val fieldValue = o as androidx.compose.ui.text.input.TextFieldValue
                state.value = fieldValue
                val text = fieldValue.annotatedString
                // report only when the text itself changed
                if (text.text != value) {
                    onChange(text.text)
                }
            }
        }
    }
}
