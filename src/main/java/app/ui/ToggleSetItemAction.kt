/*
 * Toggles item in the shared set: if present it is removed, otherwise added. Every kind runs the
 * same toggle, so kind does not change the result.
 */
package app.ui

internal class ToggleSetItemAction(
    private val set: MutableSet<String>,
    private val item: String,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            KIND_CATEGORY -> {
                if (item in set) set.remove(item) else set.add(item)
            }
            KIND_CHANNEL -> {
                if (item in set) set.remove(item) else set.add(item)
            }
            else -> {
                if (item in set) set.remove(item) else set.add(item)
            }
        }
    }

    /**
     * Any kind other than these two takes the same toggle path.
     */
    companion object {
        const val KIND_CATEGORY = 0
        const val KIND_CHANNEL = 1
    }
}
