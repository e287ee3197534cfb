@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

/**
 * TaskLambda's former kind 13: foundation's own parentRect lambda of
 * BringIntoViewResponderNode.bringChildIntoView. It needs the node's private local function
 * localRect, which Kotlin can't call, so it stays off the build; the real library runs its own.
 */
fun bringChildIntoViewParentRect(args: Any?, stringRes: Any?, third: Any?): Rect? {
                val node = args as BringIntoViewResponderNode
                val rect = BringIntoViewResponderNode.`bringChildIntoView$localRect`(node, stringRes as LayoutCoordinates, third as () -> Rect?)
                var result: Rect? = null
                if (rect != null) {
                    val coordinates = node.responder as ContentInViewNode
                    // A zero y means the parents are not placed yet, so no offset can be computed.
                    if (coordinates.viewportSize == IntSize.Zero) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    val offset = coordinates.relocationOffset(rect, coordinates.viewportSize)
                    // The rect is shifted by the negated offset, e.g. an offset of (10, 4) moves
                    // it by (-10, -4).
                    result = rect.translate(Offset(-offset.x, -offset.y))
                }
                // Null when localRect found no rect.
                return result
}
