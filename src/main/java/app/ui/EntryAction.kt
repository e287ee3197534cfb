package app.ui

/**
 * Removes the entry at [index] from [entries] and passes the shorter list to [onChange]; kind 1,
 * the form [EntryRow]'s remove button is built with. An index past the end changes nothing and
 * passes the list on as it is.
 */
class EntryAction(
    private val index: Int,
    kind: Int,
    private val entries: List<*>,
    private val onChange: Function1<*, *>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onChange as (List<*>) -> Unit).invoke(entries.filterIndexed { i, _ -> i != index })
    }
}
