package app.ui

/**
 * The Home editor's "Back to the standard layout" button (SetupItemLambda kind 10): hands an empty
 * layout, which stands for the standard one, to [onReset], then leaves the editor through
 * [onDone]. [kind] is 1, the one button that builds it.
 */
class ResetLayoutAction(
    private val onReset: Function1<*, *>,
    private val onDone: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onReset as (Any?) -> Any?).invoke(emptyList<String>())
        onDone()
    }
}
