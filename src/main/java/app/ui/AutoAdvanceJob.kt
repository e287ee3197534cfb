/*
 * Restores focus to a remembered channel. A non-null query is stored as the pending name, loading
 * is cleared, and the function returns. Otherwise it finds the channel whose cacheKey matches the
 * pending name and scrolls to it if off screen. It then retries focus and finally clears the
 * pending name.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.runAutoAdvance(
    query: String?,
    items: List<FreeChannel>,
    pagerController: LazyGridState,
    listController: LazyListState,
    nameState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    flagState: MutableState<Boolean>,
    tickerAction: FocusRequester,
) {
    if (query != null) {
        nameState.value = query
        loadingState.value = false
        return
    }
    // With no match, the function returns early and leaves nameState unchanged.
    val index = items.indexOfFirst { it.cacheKey() == nameState.value }
    if (index < 0) return
    // When flagState is true the grid is scrolled, otherwise the list, and only if the target
    // index is not already among the visible items.
    if (flagState.value) {
        if (pagerController.layoutInfo.visibleItemsInfo.none { it.index == index }) pagerController.scrollToItem(index)
    } else {
        if (listController.layoutInfo.visibleItemsInfo.none { it.index == index }) listController.scrollToItem(index)
    }
    // Retry the focus request a fixed number of times; attempts are skipped while loading is flagged
    repeat(25) {
        // A loading iteration neither requests focus nor waits, so the loop can finish almost at
        // once; at most 25 × 80 ms = 2000 ms is spent.
        if (!loadingState.value) {
            runCatching { tickerAction.requestFocus() }
            delay(80)
        }
    }
    nameState.value = null
}
