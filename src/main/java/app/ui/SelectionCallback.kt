package app.ui

class SelectionCallback private constructor(
    val kind: Int,
    val value: String,
    val onChange: (String) -> Unit,
    val state: x.T_2<Any?>,
) : (Any?) -> Unit {

    constructor(value: String, onChange: (String) -> Unit, state: x.T_2<Any?>) : this(1, value, onChange, state)

    constructor(onChange: (String) -> Unit, value: String, state: x.T_2<Any?>) : this(0, value, onChange, state)

    override fun invoke(o: Any?) {
        when (kind) {
            0x0 -> {
                // Kind 0 handles focus events. onChange gets the value fixed at construction only
                // when focusState.b() is true.
                val focusState = o as N.p_2
                state.value = focusState.b()
                if (focusState.b()) onChange(value)
            }

            else -> {
                val fieldValue = o as p0.u_2
                // The holder takes every new field value, even one with unchanged text. The
                // compare is against the constructor's value, not the previous state.
                state.value = fieldValue
                val text = fieldValue.a
                // report only when the text itself changed
                if (text.a != value) {
                    onChange(text.a)
                }
            }
        }
    }
}
