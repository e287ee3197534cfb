package app.ui

import androidx.compose.runtime.MutableState

/**
 * The value-change callback of a text box: stores the text exactly as typed in [state]. kind names
 * the box: 8 the transfer code and 9 its password (restore from another TV), 18 the web address
 * of a TV guide.
 */
class TextSetter(val state: MutableState<*>, val kind: Int) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(text: String) {
        (state as MutableState<String>).value = text
    }
}
