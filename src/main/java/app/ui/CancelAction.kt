package app.ui

import androidx.compose.runtime.MutableState

/**
 * Cancel on a setup card: kind 0 lowers the card's open flag in [state] (the USB folder card of
 * SetupScreenContent), so the card goes away without saving.
 */
class CancelAction(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Boolean>).value = false
    }
}
