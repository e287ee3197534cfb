package app.ui

import androidx.compose.runtime.MutableState

/**
 * A folder picker's "Use this folder" row (SetupItemLambda kind 3): hands the folder shown in
 * [current] ("" is the top) to [onChosen], then closes the picker through [onDone], as the share
 * picker's "Choose this folder" does (FolderPickerContent). [kind] is 1, the one row that builds
 * it.
 */
class UseFolderAction(
    private val onChosen: Function1<*, *>,
    private val onDone: () -> Unit,
    private val current: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onChosen as (Any?) -> Any?).invoke(current.value)
        onDone()
    }
}
