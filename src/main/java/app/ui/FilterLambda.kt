/*
 * Decides whether an IptvHit passes: every mode drops hits whose id is in excludedIds, and mode 0
 * also requires added above zero.
 */
package app.ui

class FilterLambda(
    val filterMode: Int,
    val excludedIds: Set<String>
) : (IptvHit) -> Boolean {

    override fun invoke(act: IptvHit): Boolean {
        return when (filterMode) {
            0 -> act.added > 0L && !excludedIds.contains(act.id)
            else -> excludedIds.contains(act.id).not()
        }
    }
}
