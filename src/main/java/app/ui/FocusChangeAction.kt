package app.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.internal.Lambda

/**
 * The focus callback of a card in the first rows of a catalogue grid (MovieListContent kind 1,
 * [kind] 3): when the card takes focus, [requester] (the grid's) saves it as the child focus
 * returns to, so coming back up to the grid lands on the card last left rather than the first.
 */
class FocusChangeAction(
    val requester: FocusRequester,
    val kind: Int,
) : Lambda<Unit>(1), (FocusState) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    override operator fun invoke(state: FocusState) {
        if (state.isFocused) requester.saveFocusedChild()
    }
}
