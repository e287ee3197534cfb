package app.ui

// Runs the given action on an app entry.
class DeferredAction(private val action: (AppEntry) -> Unit, private val app: AppEntry, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        // All kinds, known or not, run the same action on the entry.
        when (kind) {
            0 -> action(app)
            1 -> action(app)
            2 -> action(app)
            3 -> action(app)
            else -> action(app)
        }
    }
}
