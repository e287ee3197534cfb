@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPE_PARAMETER_BOUND")

package app.render2

import androidx.compose.ui.node.LayoutNode
import java.util.Comparator

/** Orders nodes by depth, deepest first for order 0 and shallowest first otherwise; ties fall back to hash codes. */
class NodeDepthComparator(@JvmField val order: Int) : Comparator<LayoutNode> {
    companion object {
        @JvmField
        val DEFAULT = NodeDepthComparator(0)
    }

    /**
     * Order 0 puts larger depth first. Ties on depth fall back to hash codes, so distinct nodes seldom
     * compare equal.
     */
    override fun compare(a: LayoutNode, b: LayoutNode) =
        when (order) {
            0 -> b.depth.compareTo(a.depth).takeIf { it != 0 } ?: a.hashCode().compareTo(b.hashCode())
            else -> (a.depth.compareTo(b.depth)).takeIf { it != 0 } ?: a.hashCode().compareTo(b.hashCode())
        }
}
