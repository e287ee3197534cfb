package app.ui

import androidx.compose.runtime.MutableState

/**
 * state is read when invoked. Any kind other than 0 or 1 redeems a recovery code.
 */
class ControlAction(
    private val kind: Int,
    private val owner: ApiRoutes,
    private val state: MutableState<String>
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> owner.restoreFromServer(state.value, null)
        1 -> owner.sendBackupEmail(state.value)
        else -> owner.redeemRecoveryCode(state.value)
    }
}
