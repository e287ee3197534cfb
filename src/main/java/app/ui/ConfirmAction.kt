package app.ui

import androidx.compose.runtime.MutableState

/**
 * Done action of a picker dialog: hands the current selection to onDone, then closes the dialog.
 * The selection is read when the action runs, not when it was built.
 */
class ConfirmAction(
    private val onDone: Function1<*, *>,
    private val onDismiss: () -> Unit,
    private val selected: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Every kind passes the selection on and then dismisses.
        when (kind) {
            else -> {
                (onDone as (Any?) -> Any?).invoke(selected.value)
                onDismiss()
            }
        }
    }
}
