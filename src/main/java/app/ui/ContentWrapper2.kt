/*
 * Packs one target object and a variant number into a (Composer, Int) -> Unit. invoke casts target
 * to whatever type its variant expects, so a mismatched target throws ClassCastException. Variants
 * 0 to 2 receive the captured flags with the lowest bit set, while 4 and 6 render a single lazy
 * grid or list item.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.text.TextFieldCursorHandle
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.window.DialogLayout
import androidx.compose.ui.window.PopupLayout
import androidx.tv.foundation.lazy.grid.LazyGridInterval
import androidx.tv.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScopeImpl
import androidx.tv.foundation.lazy.list.LazyListItemProviderImpl
import androidx.tv.foundation.lazy.list.TvLazyListInterval

import androidx.compose.runtime.internal.ComposableLambdaImpl

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// For variants 4 and 6, changedFlags holds the item index instead of recompose flags.
class ContentWrapper2(private val target: Any, private val changedFlags: Int, private val variant: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        when (variant) {
            0 -> Controls.controlItem(target as ControlItem, composer, flags)
            1 -> Panels.panel(target as PanelModel, composer, flags)
            2 -> Controls.controlEntry(target as ControlEntry, composer, flags)
            3 -> composer.call { (target as AbstractComposeView).Content() }
            // Rendering is skipped only when the low two bits of changed equal 2 and the composer
            // is skipping: changed = 6 gives 2 and may skip, while 7 gives 3 and always renders.
            4 -> if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // intervals.get returns the interval that holds the global index, and subtracting
                // its startIndex gives the item's place inside it: index 12 in an interval
                // starting at 10 is item 2.
                val interval = (target as LazyGridItemProviderImpl).intervalContent.intervals.get(changedFlags)
                (interval.value as LazyGridInterval).item.invoke(TvLazyGridItemScopeImpl, changedFlags - interval.startIndex, composer, 6)
            }
            5 -> composer.call { (target as InfiniteTransition).run() }
            6 -> if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val scope = target as LazyListItemProviderImpl
                // List items use the provider's own itemScope and pass 0 as changed, whereas grid
                // items use the shared TvLazyGridItemScopeImpl and pass 6.
                val interval = scope.intervalContent.intervals.get(changedFlags)
                (interval.value as TvLazyListInterval).item.invoke(scope.itemScope, changedFlags - interval.startIndex, composer, 0)
            }
            7 -> android.support.v4.media.session.b_2.c(target as ComposableLambdaImpl, composer, flags)
            8 -> composer.call { TextFieldCursorHandle(target as TextFieldSelectionManager) }
            9 -> composer.call { (target as DialogLayout).Content() }
            else -> composer.call { (target as PopupLayout).Content() }
        }
    }
}
