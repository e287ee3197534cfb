/*
 * Acts as a single function object whose behaviour is fixed by an integer kind given at
 * construction. Index kinds read one element of items, and kinds 2, 4 and 6 return the id of a
 * Profile, Story or WebSite. Placement kinds treat the argument as a Compose placement scope and
 * place every element of items in list order. Kind 9 places the children of lazy grid measured
 * items, mirroring their offsets under reverseLayout and adding each item's visual offset. The
 * file-level suppression lets the code read internal Compose members such as LazyGridMeasuredItem
 * fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.lazy.grid.LazyGridMeasuredItem
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset

/**
 * Kinds 0 to 7 take an index into items; kinds 8 and above take a Placeable.PlacementScope and walk every item in
 * order.
 */
class IndexedListAction(private val kind: Int, private val items: List<Any?>) : (Any?) -> Any? {
    /**
     * Index kinds cast the argument to Number, so a non-numeric value throws ClassCastException
     * and an out-of-range index throws IndexOutOfBoundsException; placement kinds fall through to
     * the final return of Unit.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val index = (value as Number).toInt()
                items[index]
                return null
            }

            1 -> {
                val index = (value as Number).toInt()
                items[index]
                return null
            }

            // An element that is not a Profile throws ClassCastException; kinds 4 and 6 follow the
            // same rule for Story and WebSite.
            2 -> return (items[(value as Number).toInt()] as Profile).id
            3 -> {
                val index = (value as Number).toInt()
                items[index]
                return null
            }

            4 -> return (items[(value as Number).toInt()] as Story).id
            5 -> {
                val index = (value as Number).toInt()
                items[index]
                return null
            }

            6 -> return (items[(value as Number).toInt()] as WebSite).id
            7 -> {
                val index = (value as Number).toInt()
                items[index]
                return null
            }

            // Each placeable goes to the origin with a layer; placeRelativeWithLayer mirrors x in
            // right-to-left layouts.
            8 -> {
                val sizeMeasure = value as Placeable.PlacementScope
                for (index in items.indices) {
                    with(sizeMeasure) { (items[index] as Placeable).placeRelativeWithLayer(0, 0) }
                }
            }

            // Each child is placed at the item's offset, mirrored if needed, plus the item's
            // visualOffset.
            9 -> {
                val sizeMeasure = value as Placeable.PlacementScope
                for (index in items.indices) {
                    val itemInfo = items[index] as LazyGridMeasuredItem
                    // Int.MIN_VALUE in mainAxisLayoutSize marks an item that has not been positioned yet.
                    if (itemInfo.mainAxisLayoutSize == Int.MIN_VALUE) throw IllegalArgumentException("position() should be called first")
                    val childrenIndices = itemInfo.placeables
                    for (childIndex in childrenIndices.indices) {
                        val childNode = childrenIndices[childIndex] as Placeable
                        val reverse = itemInfo.isVertical
                        // With isVertical set, height is used as the child's size instead of width.
                        val childSize = if (reverse) childNode.height else childNode.width
                        var packOffset = itemInfo.offset.packedValue
                        itemInfo.getOffset(childIndex)
                        // Only x is mirrored when isVertical is false, and only y when isVertical is true.
                        if (itemInfo.reverseLayout) {
                            // Offsets are packed as (x shl 32) or y; flip one axis within the layout size
                            val x = if (reverse) (packOffset shr 32).toInt() else {
                                // For example, with mainAxisLayoutSize 100, x 10 and child size 30, the new x is
                                // 60.
                                val currentV = itemInfo.mainAxisLayoutSize - (packOffset shr 32).toInt()
                                val unpackedChildSizeX = if (reverse) childNode.height else childNode.width
                                currentV - unpackedChildSizeX
                            }
                            // For example, with isVertical set, mainAxisLayoutSize 200, y 20 and
                            // child height 50, the new y is 130.
                            val y = if (reverse) itemInfo.mainAxisLayoutSize - (packOffset and 0xffffffffL).toInt() - (if (reverse) childNode.height else childNode.width) else (packOffset and 0xffffffffL).toInt()
                            packOffset = IntOffset(x, y).packedValue
                        }
                        // visualOffset is added after mirroring, so reverseLayout never flips it;
                        // for example, a mirrored x of 60 plus a visual x of 5 places the child at
                        // 65.
                        val mainAxisAdjust = itemInfo.visualOffset.packedValue
                        val newPackedOffset = IntOffset(
                            (packOffset shr 32).toInt() +
                                (mainAxisAdjust shr 32).toInt(),
                            (packOffset and 0xffffffffL).toInt() + (mainAxisAdjust and 0xffffffffL).toInt()
                        )
                        // Reversed items are placed through placeWithLayer, the others through placeRelativeWithLayer.
                        with(sizeMeasure) { if (reverse) childNode.placeWithLayer(newPackedOffset) else childNode.placeRelativeWithLayer(newPackedOffset) }
                    }
                }
            }

            // Kinds 10 and 11 use place, which does not mirror in right-to-left layouts, unlike
            // placeRelative in kind 12.
            10 -> {
                val sizeMeasure = value as Placeable.PlacementScope
                for (index in items.indices) {
                    val subNode = items[index] as Placeable
                    with(sizeMeasure) { subNode.place(0, 0) }
                }
            }

            11 -> {
                val sizeMeasure = value as Placeable.PlacementScope
                for (index in items.indices) {
                    val subNode = items[index] as Placeable
                    with(sizeMeasure) { subNode.place(0, 0) }
                }
            }

            12 -> {
                val sizeMeasure = value as Placeable.PlacementScope
                for (index in items.indices) {
                    val item = items[index] as Placeable
                    with(sizeMeasure) { item.placeRelative(0, 0) }
                }
            }

            else -> {
                val sizeMeasure = value as Placeable.PlacementScope
                val lastIndex = items.lastIndex
                // An empty list returns at once; otherwise indices 0 through lastIndex are placed
                // in order, with the same result as kind 12.
                if (lastIndex < 0) {
                    return Unit
                }
                var index = 0
                while (true) {
                    with(sizeMeasure) { (items[index] as Placeable).placeRelative(0, 0) }
                    if (index == lastIndex) return Unit
                    index++
                }
            }
        }
        return Unit
    }
}
