/*
 * Renders the channel-guide row at a given lazy-list index by handing the shared channels, config,
 * and selection and focus state to showChannelGuideRow.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

class ChannelItemContent(
    val channels: List<FreeChannel>,
    val config: ContentRepository,
    val channelId: Long,
    val action: FocusRequester,
    val onItemClick: (FreeChannel) -> Unit,
    val onItemLongClick: (FreeChannel) -> Unit,
    val selectedIndexState: MutableState<Int?>,
    val focusState: MutableState<FreeChannel?>,
) {
    // Only the first row gets the focus requester.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // A row is selected only when its index equals selectedIndexState, so a null value selects
        // none. The remembered lambda keeps one instance across recompositions and stores each
        // focused tile in focusState.
        showChannelGuideRow(channels, index, config, channelId, index == selectedIndexState.value, if (index == 0) action else null, remember { { tile: FreeChannel? -> focusState.value = tile } }, onItemClick, onItemLongClick)
    }
}
