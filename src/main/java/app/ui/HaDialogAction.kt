package app.ui

import androidx.compose.runtime.MutableState

/**
 * Cancel on the Home Assistant entity picker (kind 19): clears the picker's state to null, which
 * closes it without saving, as Save (GuideActionLambda 5) does after saving.
 */
class HaDialogAction(val state: MutableState<*>, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = null
    }
}
