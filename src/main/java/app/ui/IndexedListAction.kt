package app.ui

import a0.L_2
import a0.M_2
import k2.q_2
import v0.n_2

/**
 * Kinds 0 to 7 take an index into items; kinds 8 and above take an L_2 and walk every item in
 * order.
 */
class IndexedListAction(private val kind: Int, private val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // These kinds only read the item, so an out-of-range index still throws, and they
            // return null.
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

            // Throws ClassCastException if the item at this index is not a Profile; the same holds
            // for Story and WebSite below.
            2 -> return (items[(value as Number).toInt()] as Profile).id
            3 -> {
                val index = (value as Number).toInt()
                items[index]
                return null
            }

            4 -> return (items[(value as Number).toInt()] as Story).storyId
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

            8 -> {
                val sizeMeasure = value as L_2
                for (index in items.indices) {
                    L_2.h(sizeMeasure, items[index] as M_2, 0, 0)
                }
            }

            9 -> {
                val sizeMeasure = value as L_2
                for (index in items.indices) {
                    val itemInfo = items[index] as q_2
                    // Int.MIN_VALUE in l marks an item that has not been positioned yet.
                    if (itemInfo.l == Int.MIN_VALUE) throw IllegalArgumentException("position() should be called first")
                    val childrenIndices = itemInfo.g
                    for (childIndex in childrenIndices.indices) {
                        val childNode = childrenIndices[childIndex] as M_2
                        val reverse = itemInfo.c
                        // With c set, b is used as the child's size instead of a.
                        val childSize = if (reverse) childNode.b else childNode.a
                        var packOffset = itemInfo.m
                        itemInfo.a(childIndex)
                        // Only x is mirrored when c is false, and only y when c is true.
                        if (itemInfo.e) {
                            // Offsets are packed as (x shl 32) or y; flip one axis within the layout size
                            val x = if (reverse) (packOffset shr 32).toInt() else {
                                // For example, with l 100, x 10 and child size 30, the new x is
                                // 60.
                                val currentV = itemInfo.l - (packOffset shr 32).toInt()
                                val unpackedChildSizeX = if (reverse) childNode.b else childNode.a
                                currentV - unpackedChildSizeX
                            }
                            val y = if (reverse) itemInfo.l - (packOffset and 0xffffffffL).toInt() - (if (reverse) childNode.b else childNode.a) else (packOffset and 0xffffffffL).toInt()
                            packOffset = n_2.a(x, y)
                        }
                        // Each 32-bit half is added on its own, so y never carries into x; (10,
                        // 20) plus (5, 3) gives (15, 23).
                        val mainAxisAdjust = itemInfo.h
                        val newPackedOffset = n_2.a(
                            (packOffset shr 32).toInt() +
                                (mainAxisAdjust shr 32).toInt(),
                            (packOffset and 0xffffffffL).toInt() + (mainAxisAdjust and 0xffffffffL).toInt()
                        )
                        // Reversed items are placed through m, the others through i.
                        if (reverse) L_2.m(sizeMeasure, childNode, newPackedOffset) else L_2.i(sizeMeasure, childNode, newPackedOffset)
                    }
                }
            }

            10 -> {
                val sizeMeasure = value as L_2
                for (index in items.indices) {
                    val subNode = items[index] as M_2
                    L_2.d(sizeMeasure, subNode, 0, 0)
                }
            }

            11 -> {
                val sizeMeasure = value as L_2
                for (index in items.indices) {
                    val subNode = items[index] as M_2
                    L_2.d(sizeMeasure, subNode, 0, 0)
                }
            }

            12 -> {
                val sizeMeasure = value as L_2
                for (index in items.indices) {
                    val item = items[index] as M_2
                    L_2.g(sizeMeasure, item, 0, 0)
                }
            }

            else -> {
                // Same work as kind 12; an empty list returns at once without touching
                // sizeMeasure.
                val sizeMeasure = value as L_2
                val lastIndex = items.lastIndex
                if (lastIndex < 0) {
                    return Unit
                }
                var index = 0
                while (true) {
                    L_2.g(sizeMeasure, items[index] as M_2, 0, 0)
                    if (index == lastIndex) return Unit
                    index++
                }
            }
        }
        // Kinds 8 to 12 always end here and return Unit.
        return Unit
    }
}
