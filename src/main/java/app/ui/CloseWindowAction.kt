package app.ui

import androidx.compose.runtime.MutableState

/**
 * "Close" under the door camera list (SetupItemLambda kind 2): hides the window by setting its
 * shown flag [shown] to false. [kind] is 0, the one button that builds it.
 */
class CloseWindowAction(private val shown: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (shown as MutableState<Any?>).value = false
    }
}
