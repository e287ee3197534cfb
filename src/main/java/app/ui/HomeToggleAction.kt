package app.ui

/**
 * Puts an app on a profile's Home or takes it off: [on] says whether [entry] is on Home now, and
 * its package name is removed from or added to [set] accordingly.
 */
internal class HomeToggleAction(
    private val on: Boolean,
    private val set: MutableSet<String>,
    private val entry: AppEntry,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (on) set.remove(entry.packageName) else set.add(entry.packageName)
    }
}
