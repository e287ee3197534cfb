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
    /** The same action with the owner first and the kind last (the restore's "down" step). */
    @Suppress("UNCHECKED_CAST")
    constructor(owner: ApiRoutes, state: MutableState<*>, kind: Int) : this(kind, owner, state as MutableState<String>)

    override fun invoke(): Any? = when (kind) {
        0 -> owner.restoreFromServer(state.value, null)
        1 -> owner.sendBackupEmail(state.value)
        else -> owner.redeemRecoveryCode(state.value)
    }
}
