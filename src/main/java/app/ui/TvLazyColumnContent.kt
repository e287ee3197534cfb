/*
 * fills a TV lazy list as a function object: invoked on a TvLazyListScope, it adds one row per
 * channel, each drawn by a single ChannelItemContent shared by all rows.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope

class TvLazyColumnContent(
    val items: List<FreeChannel>,
    val listState: ContentRepository,
    val channelState: Long,
    val itemFactory: FocusRequester,
    val onSelect: (FreeChannel) -> Unit,
    val onLongPress: (FreeChannel) -> Unit,
    val focusState: MutableState<Int?>,
    val listState1: MutableState<FreeChannel?>
) : (TvLazyListScope) -> Unit {

    // one row per item
    override fun invoke(
        scope: TvLazyListScope
    ) {
        val r = ItemsAccessor(1, items)

        // listState goes in as config, channelState as channelId, focusState as selectedIndexState,
        // and listState1 as focusState.
        val f = ChannelItemContent(
            channels = items,
            config = listState,
            channelId = channelState,
            action = itemFactory,
            onItemClick = onSelect,
            onItemLongClick = onLongPress,
            selectedIndexState = focusState,
            focusState = listState1
        )
        // the row count is read from items when invoke runs, and each row calls f with its item
        // scope and its index.
        scope.items(items.size, contentType = r, itemContent = { f(this, it) })
    }
}
