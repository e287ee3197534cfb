package app.ui

import kotlin.jvm.internal.Lambda

// Acts on the item at `index`: kind 0 emits a ChoiceState for it, kind 1 emits the item
// itself, kind 2 emits a copy of the list with the item moved up one slot, any other
// kind a copy with it moved down one slot.
internal class ListMoveAction(
    private val index: Int,
    private val kind: Int,
    private val items: List<Any?>,
    private val onResult: (Any?) -> Unit,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Kind 0 only wraps index and list in a ChoiceState, and kind 1 reads the item, so an
     * out-of-range index throws only for kind 1.
     */
    override fun invoke() {
        if (kind == 0) {
            onResult(ChannelSelection(index, items as List<IptvChannel>))
        } else if (kind == 1) {
            onResult(items[index])
        } else if (kind == 2) {
            // The move works on a copy, so `items` itself is never changed.
            val list = items.toMutableList()
            val item = list.removeAt(index)
            // Index must be at least 1, or add(-1) throws IndexOutOfBoundsException.
            list.add(index - 1, item)
            onResult(list)
        } else {
            val list = items.toMutableList()
            val item = list.removeAt(index)
            // After removal the list is one shorter, so index must be at most size − 2.
            list.add(index + 1, item)
            onResult(list)
        }
    }
}
