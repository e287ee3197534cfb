package callbacks

/**
 * A click handler that hands the click on to [target], a `() -> Unit` of the caller's (kind 3:
 * the share card's Cancel, remembered per onCancel). Any other kind forwards the same way.
 */
class ForwardingAction(private val kind: Int, private val target: Any?) : () -> Unit {
    override fun invoke() {
        (target as Function0<*>).invoke()
    }
}
