package app.ui

import androidx.compose.runtime.MutableState

/**
 * The "Apps on Home" row (SetupItemLambda kind 15): opens the app picker by setting its shown flag
 * [shown] to true. [kind] is 8, the one row that builds it.
 */
class OpenPickerAction(private val shown: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (shown as MutableState<Any?>).value = true
    }
}
