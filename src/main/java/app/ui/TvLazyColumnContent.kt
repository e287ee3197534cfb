package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope

class TvLazyColumnContent(
    val items: List<ChannelSelection>,
    val listState: ContentRepository,
    val channelState: Long,
    val itemFactory: FocusRequester,
    val onSelect: (ChannelSelection) -> Unit,
    val onLongPress: (ChannelSelection) -> Unit,
    val focusState: MutableState<IptvCategory>,
    val listState1: MutableState<ChannelSelection?>
) : (TvLazyListScope) -> Unit {

    // one row per item
    override fun invoke(
        scope: TvLazyListScope
    ) {
        val r = OnJobCompleted1(1, items)

        // listState goes in as channelState, channelState as itemId, and listState1 as listState.
        val f = ChannelItemContent(
            items = items,
            channelState = listState,
            itemId = channelState,
            itemFactory = itemFactory,
            onSelect = onSelect,
            onLongPress = onLongPress,
            focusState = focusState,
            listState = listState1
        )
        // The row count is items.size, and r and f are built over that same list.
        scope.items(items.size, r, itemContent = composableLambdaInstance(-761976702, true, f) as @Composable TvLazyListItemScope.(Int) -> Unit)
    }
}
