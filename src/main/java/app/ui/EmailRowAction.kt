package app.ui

import androidx.compose.runtime.MutableState

/**
 * A row of the sign-in alert settings that opens its window by raising the window's flag: kind 13
 * "Your email address" (the address box), kind 14 "Type the code from the email" (the code box).
 * The host lowers the flag again when the window closes.
 */
class EmailRowAction(val state: MutableState<*>, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = true
    }
}
