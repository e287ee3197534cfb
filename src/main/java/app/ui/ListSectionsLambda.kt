/*
 * Fills a TV lazy list or grid with rows built from the given items, and kind chooses the layout.
 * Kind 0 emits keyed and typed rows in a list, 1 emits header-style rows in a list, 2 emits keyed
 * rows in a grid, and any other kind emits fixed setting slots before header-style rows. The
 * file-level suppression permits use of the Compose-internal ComposableLambdaImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.list.TvLazyListScope

class ListSectionsLambda(
    private val items: List<*>,
    private val callback: MutableState<*>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> (o as TvLazyListScope).items(items.size, IndexKeyLambda(2, items), IndexKeyLambda(3, items),
                ComposableLambdaImpl(-522110153, true, ItemContent(items, items, callback, 0)))
            1 -> (o as TvLazyListScope).items(items.size,
                itemContent = ComposableLambdaImpl(235520176, true, ListHeader(items, callback, 2)))
            2 -> (o as TvLazyGridScope).items(items.size, key = IndexKeyLambda(22, items),
                contentType = IndexKeyLambda(23, items),
                itemContent = ComposableLambdaImpl(-1358692764, true, ItemContent(items, items, callback, 1)))
            else -> {
                // Only kind 2 takes a grid scope; every other kind casts to TvLazyListScope and
                // throws ClassCastException if given a grid scope.
                val scope = o as TvLazyListScope
                scope.item(content = SettingKeys.settingSlot85)
                scope.item(content = SettingKeys.settingSlot86)
                // The third fixed slot appears only when there are no items, so an empty list
                // still shows something below the first two slots.
                if (items.isEmpty()) scope.item(content = SettingKeys.settingSlot87)
                scope.items(items.size,
                    itemContent = ComposableLambdaImpl(-252964584, true, ListHeader(items, callback, 4)))
            }
        }
    }
}
