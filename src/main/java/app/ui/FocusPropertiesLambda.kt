/*
 * Keeps hidden home tabs from taking focus. An instance with nonzero kind sets the enter callback
 * to a kind 0 copy, which answers each entry with Cancel or the tab's requester.
 */
package app.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

@OptIn(ExperimentalComposeUiApi::class)
class FocusPropertiesLambda(
    val hidden: Profile,
    val tab: HomeSection,
    val store: Map<HomeSection, FocusRequester>,
    val kind: Int
) : (Any) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(focusPropsScope: Any): Any {
        // The entry direction is ignored, and getValue throws if store lacks the tab.
        if (kind == 0) {
            // Hidden tabs never take focus.
            return if (this.hidden.hiddenTabs.contains(this.tab.name)) FocusRequester.Cancel
                   else this.store.getValue(this.tab)
        }
        (focusPropsScope as FocusProperties).enter =
            FocusPropertiesLambda(this.hidden, this.tab, this.store, 0) as (FocusDirection) -> FocusRequester
        return Unit
    }
}
