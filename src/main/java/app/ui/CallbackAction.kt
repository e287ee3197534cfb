/*
 * Wraps a Story callback as a no-argument function calling it with item.
 */
package app.ui

class CallbackAction(val callback: (Story) -> Unit, val item: Story, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> callback(item)
            1 -> callback(item)
            else -> callback(item)
        }
    }
}
