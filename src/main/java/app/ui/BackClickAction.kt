package app.ui

import androidx.compose.runtime.MutableState

/**
 * OK on the "Back" item of the files browser (BackButtonItem): goes one folder up, and from the
 * root of a drive or share back to the start list ([navigateUp] over the browser's open source
 * [navState] and its path [backState]). Kind 2 is the grid's tile, kind 3 the list's row.
 */
class BackClickAction(
    private val navState: MutableState<Any?>,
    private val backState: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        navigateUp(navState as MutableState<DataSource?>, backState as MutableState<String?>)
    }
}
