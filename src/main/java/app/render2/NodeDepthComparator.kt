package app.render2

import androidx.compose.ui.node.a_2
import java.util.Comparator

/** Orders nodes by depth, deepest first for order 0 and shallowest first otherwise; ties fall back to hash codes. */
class NodeDepthComparator(@JvmField val order: Int) : Comparator<a_2> {
    companion object {
        @JvmField
        val DEFAULT = NodeDepthComparator(0)
    }

    /**
     * Order 0 puts larger k first. Ties on k fall back to hash codes, so distinct nodes seldom
     * compare equal.
     */
    override fun compare(a: a_2, b: a_2) =
        when (order) {
            0 -> b.k.compareTo(a.k).takeIf { it != 0 } ?: a.hashCode().compareTo(b.hashCode())
            else -> (a.k.compareTo(b.k)).takeIf { it != 0 } ?: a.hashCode().compareTo(b.hashCode())
        }
}
