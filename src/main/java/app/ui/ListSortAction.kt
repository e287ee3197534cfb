package app.ui

import kotlin.jvm.internal.Lambda

class ListSortAction(
    val order: B3.p_2,
    val onSorted: List<*>,
    val items: ListEntry,
    val comparator: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // Zero selects P0 and any other value selects T0. The result is always passed to order.
        when (this.comparator) {
            0 -> {
                val list = V2.p_2.P0(this.onSorted, this.items)
                this.order.invoke(list)
            }
            else -> {
                val list2 = V2.p_2.T0(this.onSorted, this.items)
                this.order.invoke(list2)
            }
        }
        return Unit
    }
}
