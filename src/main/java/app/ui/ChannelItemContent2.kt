/*
 * Draws the channel at one index of a lazy list as a ChannelRow. For that index it reads the
 * channel, its favourite flag and the current time. It builds the row's modifier from the focus
 * requester and the query and sort states. When highlighted, the first item also gets a focus
 * callback. The click, long-click and favourite lambdas are each remembered in their own group and
 * rebuilt only when the callback or the channel changes, so a recomposition with the same inputs
 * hands ChannelRow the same lambda instances.
 */
package app.ui

import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusState

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

class ChannelItemContent2(
  private val channels: List<FreeChannel>,
  private val favoriteIds: Set<String>,
  private val nowMillis: Long,
  private val compact: Boolean,
  private val highlighted: Boolean,
  private val onClick: (Any?, FreeChannel) -> Unit,
  private val onLongClick: (FreeChannel) -> Unit,
  private val onFavorite: (FreeChannel) -> Unit,
  private val currentTime: MutableState<Long>,
  private val itemModifier: FocusRequester,
  private val queryState: MutableState<Any?>,
  private val sortState: MutableState<Any?>,
  private val listModifier: FocusRequester,
) : Function4<Any?, Int, Composer, Int, Unit> {
    /**
     * arg1 is not used. The index i must lie within channels, or channels[i] throws.
     */
    override fun invoke(
        arg1: Any?,
        i: Int,
        composer: Composer,
        changed: Int,
    ) {
        val ch = channels[i]
        val isFav = ch.id in favoriteIds
        // Reading currentTime.value during composition subscribes this item to that state, so each
        // change to it recomposes the row.
        val currentTimeValue = currentTime.value
        // The channel id is the key passed to channelItemModifier.
        val categoryKey = ch.id
        val rowModifier = channelItemModifier(itemModifier, queryState, sortState, categoryKey)

        // This outer group wraps the conditional, so items with and without the focus callback
        // keep the same slot layout for the groups that follow.
        composer.startReplaceableGroup(561862745)
        var modifier: Modifier = Modifier
        // Only the first item, when highlighted, gets the extra focus handling.
        if (i == 0 && highlighted) {
            composer.startReplaceableGroup(561864436)
            var onFocus = composer.rememberedValue()
            if (onFocus === Composer.Empty) {
                // The callback has no keys, so it keeps the listModifier captured on first
                // composition.
                onFocus = FirstItemFocusCallback(listModifier, 0)
                composer.updateRememberedValue(onFocus)
            }
            composer.endReplaceableGroup()
            modifier = modifier.onFocusChanged(onFocus as (FocusState) -> Unit)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(561866552)
        // Using or instead of || runs both changed calls every time. Each call records its
        // argument in the slot table, so skipping the second would throw off its next comparison.
        val clickChanged = composer.changed(onClick) or composer.changed(ch)
        var clickAction = composer.rememberedValue()
        if (clickChanged || clickAction === Composer.Empty) {
            // For example, if index i now holds a different channel after a reload, changed(ch) is
            // true and a new lambda capturing that channel replaces the old one.
            clickAction = { value: Any? -> onClick(value, ch) }
            composer.updateRememberedValue(clickAction)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(561867603)
        val longClickChanged = composer.changed(onLongClick) or composer.changed(ch)
        var longClickAction = composer.rememberedValue()
        if (longClickChanged || longClickAction === Composer.Empty) {
            longClickAction = { onLongClick(ch) }
            composer.updateRememberedValue(longClickAction)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(561868532)
        val favoriteChanged = composer.changed(onFavorite) or composer.changed(ch)
        var favoriteAction = composer.rememberedValue()
        if (favoriteChanged || favoriteAction === Composer.Empty) {
            favoriteAction = { onFavorite(ch) }
            composer.updateRememberedValue(favoriteAction)
        }
        composer.endReplaceableGroup()

        ChannelRow(
            ch, isFav,
            nowMillis,
            currentTimeValue, this.compact, rowModifier, modifier,
            clickAction as (Any?) -> Unit,
            longClickAction as () -> Unit,
            favoriteAction as () -> Unit,
            composer, 0
        )
    }
}
