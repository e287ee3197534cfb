package app.ui

import androidx.compose.runtime.MutableState

/**
 * The value-change callback of the backup password box (kind 0, restore this TV's backup): stores
 * the text as typed in [password] and clears [flag], the "That isn't the backup password." mark,
 * so the message goes away once the user types again.
 */
class PasswordInput(
    private val password: MutableState<*>,
    private val flag: MutableState<*>,
    private val kind: Int,
) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(text: String) {
        (password as MutableState<String>).value = text
        (flag as MutableState<Boolean>).value = false
    }
}
