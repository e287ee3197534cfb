/*
 * Fetches DynDnsUpdater status using the store's preferences.
 */
package app.ui

private class PrefsSyncTask(private val store: ApiRoutes) {
    suspend fun run() {
        DynDnsUpdater.fetchStatus(store.store.prefs)
    }
}
