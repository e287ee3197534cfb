/*
 * Selects the option named by SharedStateHolder.message and scrolls it into view after the list
 * was expanded; while disabled it marks the list expanded and clears the selection.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

class ItemSelectionJob(
    enabled: Boolean,
    options: List<ChannelInfo>?,
    expanded: MutableState<Boolean>,
    selectedIndex: MutableState<Int?>,
    scrollState: LazyListState,
    busy: MutableState<Boolean>
) {
    val enabled: Boolean
    val options: List<ChannelInfo>?
    val expanded: MutableState<Boolean>
    val selectedIndex: MutableState<Int?>
    val scrollState: LazyListState
    val busy: MutableState<Boolean>
    suspend fun run() {
        if (!enabled) {
            this.expanded.value = true
            this.selectedIndex.value = null
            return
        }
        // A collapsed list is left untouched.
        if (!this.expanded.value) return
        this.expanded.value = false
        val name = SharedStateHolder.message ?: return
        // With names A, B, C and message B, target is 1; null options or no match give -1 and keep
        // the old selection and busy flag.
        val target = this.options?.indexOfFirst { it.name == name } ?: -1
        if (target < 0) return
        // A failed scroll still selects the item.
        runCatching { this.scrollState.animateScrollToItem(target) }
        this.busy.value = false
        this.selectedIndex.value = target
    }
    init {
        this.enabled = enabled
        this.options = options
        this.expanded = expanded
        this.selectedIndex = selectedIndex
        this.scrollState = scrollState
        this.busy = busy
    }
}
