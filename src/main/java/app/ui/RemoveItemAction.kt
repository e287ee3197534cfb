package app.ui

import androidx.compose.runtime.MutableState

/**
 * A remove dialog's "Remove it" button (SetupItemLambda kind 9); [kind] is 1, the network share
 * the dialog asks about, held in [target]. The share is dropped from the saved shares in
 * [prefs], then [target] is cleared and the dialog closed through its [shown] flag.
 */
class RemoveItemAction(
    private val prefs: Preferences,
    private val target: MutableState<*>,
    private val shown: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // A dialog closed in the meantime leaves nothing to remove, and only closes.
        val share = target.value as NetShare?
        if (share != null) {
            prefs.setNetShares(prefs.getNetShares().filter { it.id != share.id })
        }
        (target as MutableState<Any?>).value = null
        (shown as MutableState<Any?>).value = false
    }
}
