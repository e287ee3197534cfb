/*
 * Calls onClose with a value picked by kind (an empty string, an empty list or 8080), then runs
 * action.
 */
package app.ui

class ConfigAction(private val onClose: (Any?) -> Unit, private val action: () -> Unit, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { onClose(""); action() }
            1 -> { onClose(emptyList<Any?>()); action() }
            else -> { onClose(8080); action() }
        }
    }
}
