package app.ui

internal class RefreshLambda2(private val owner: Preferences) {
     /**
      * Passes the owning prefs to DynDnsUpdater.update and does nothing else.
      */
     suspend operator fun invoke() {
        DynDnsUpdater.update(owner)
    }
}
