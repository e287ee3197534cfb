package app.ui

private class PrefsSyncTask(private val store: ApiRoutes) {
    suspend fun run() {
        // Throws ClassCastException if prefsHolder holds anything other than Preferences.
        DynDnsUpdater.fetchStatus(store.prefsHolder.value as Preferences)
    }
}
