package app.ui

/**
 * The home layout editor's "＋ Add" on a row kind: kind 1 adds a new row of [kind] below the
 * [rows] there are (each row a list of kinds, the first deciding what it shows) and passes the new
 * layout to [onChange].
 */
class AddOption(
    private val onChange: Function1<*, *>,
    private val rows: List<*>,
    private val kind: HomeRowKind,
    mode: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onChange as (List<*>) -> Unit).invoke(rows + listOf(listOf(kind)))
    }
}
