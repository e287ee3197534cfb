package app.common

import androidx.compose.runtime.MutableState
import app.ui.ApiRoutes

/**
 * The work of a restore from another TV (kind 3, the "down" step of the transfer-code form): puts
 * the backup another TV made [code] for over this TV's setup, opened with the backup password in
 * [password]. Both states are read when the step runs. The code is typed as shown on the other TV,
 * for example "K7QM-2WXD-9RTA"; case, spaces and dashes don't matter. Gives null when it worked,
 * else the reason to show (ApiRoutes.restoreFromServer).
 */
class ConfirmAction(
    private val owner: ApiRoutes,
    private val password: MutableState<*>,
    private val code: MutableState<*>,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Regrouped in fours with dashes, the form ApiRoutes.createTransferCode gives it.
        val plain = (code.value as String).uppercase().filter { it.isLetterOrDigit() }
        return owner.restoreFromServer(password.value as String, plain.chunked(4).joinToString("-"))
    }
}
