package app.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each edit of a text field in its state. Kind 2 is the new folder dialog's name, kinds 4
 * to 8 the share form's name, host, folder, username and password fields; every kind stores the
 * text as typed.
 */
class TextFieldUpdater(val state: MutableState<*>, val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = text
    }
}
