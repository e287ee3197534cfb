package app.ui

import androidx.compose.runtime.MutableState

/**
 * Closes a dialog by clearing the state that shows it; [kind] tells the callers apart.
 * Kinds 5 and 25 hold the item the dialog is for, so they clear it to null; kind 28 holds the
 * time before which the welcome prompt stays hidden, so "Later" moves that time on. Every other
 * kind is a shown flag and is set to false.
 */
class DismissAction(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        when (kind) {
            5, 25 -> target.value = null
            28 -> target.value = System.currentTimeMillis() + LATER_DELAY_MILLIS
            else -> target.value = false
        }
    }

    private companion object {
        // How long "Later" hides the welcome prompt. The length is not known from the callers:
        // one hour is assumed here.
        const val LATER_DELAY_MILLIS = 60 * 60 * 1000L
    }
}
