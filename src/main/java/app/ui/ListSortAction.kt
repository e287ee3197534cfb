package app.ui

import kotlin.jvm.internal.Lambda

class ListSortAction(
    val order: (Any?) -> Any?,
    val onSorted: List<*>,
    val items: Any?,
    val comparator: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // Zero selects minus and any other value selects plus. The result is always passed to order.
        when (this.comparator) {
            0 -> {
                val list = this.onSorted.minus(this.items)
                this.order.invoke(list)
            }
            else -> {
                val list2 = this.onSorted.plus(this.items)
                this.order.invoke(list2)
            }
        }
        return Unit
    }
}
