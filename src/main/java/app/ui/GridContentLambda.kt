/*
 * Fills a TvLazyGridScope with one cell per entry in dataItems. Keys and content types come from
 * ItemKeyLambda variants 24 and 25 over the same list. Each cell is drawn by a new
 * ListItemFunction given all the captured state and the cell index.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import app.actions.SwitchCallback
import app.filter.EventHandlerLambda
import app.lambdas.ItemKeyLambda

/** Grid content lambda with dataItems */
class GridContentLambda(
    private val dataItems: List<Any?>,
    private val uiText: Boolean,
    private val uiNumber: (Any?, Any?) -> Any?,
    private val uiComponent: Set<Any?>,
    private val onItemSelect: EventHandlerLambda?,
    private val LocalContextVar: SwitchCallback?,
    private val LocalTextToSpeechVar: MutableState<Any?>,
    private val items: FocusRequester,
    private val counter: MutableState<Any?>,
    private val data: MutableState<Any?>
) : (Any?) -> Unit {
    /**
     * Casts its argument to TvLazyGridScope, so any other argument throws ClassCastException
     * before any item is added.
     */
    override fun invoke(p1: Any?) {
        (p1 as TvLazyGridScope).apply {
            items(
                dataItems.size,
                ItemKeyLambda(24, dataItems),
                contentType = ItemKeyLambda(25, dataItems)
            ) { index ->
                ListItemFunction(
                    dataItems,
                    uiText,
                    uiNumber,
                    uiComponent,
                    onItemSelect,
                    LocalContextVar,
                    LocalTextToSpeechVar,
                    items,
                    counter,
                    data
                ).invoke(index)
            }
        }
    }
}
