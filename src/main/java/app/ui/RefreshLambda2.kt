package app.ui

internal class RefreshLambda2(private val owner: Preferences) {
     /**
      * Passes the owning prefs to DynDnsUpdater.updateIfChanged and does nothing else.
      */
     suspend operator fun invoke() {
        DynDnsUpdater.updateIfChanged(owner, false)
    }
}
