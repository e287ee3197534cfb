package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * Focus listener that copies whether the element is focused into [focused], for a chip or card
 * that draws itself differently while focused (SetupItemLambda kind 12 with kind 2,
 * MediaItemsContent with 23 and 24). Every kind does the same.
 */
class FocusTracker(private val focused: MutableState<*>, private val kind: Int) : (FocusState) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(state: FocusState) {
        (focused as MutableState<Any?>).value = state.isFocused
    }
}
