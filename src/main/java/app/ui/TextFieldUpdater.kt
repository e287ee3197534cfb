package app.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each edit of a text field in its state. Kinds 4 to 8 are the share form's name, host,
 * folder, username and password fields; every kind stores the text as typed.
 */
class TextFieldUpdater(val state: MutableState<*>, val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = text
    }
}
