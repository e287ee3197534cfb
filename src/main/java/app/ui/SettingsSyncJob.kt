package app.ui

import app.iptv.IptvClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds an [IptvClient] from the saved IPTV credentials and runs the sync for [config] on the IO dispatcher. */
class SettingsSyncJob(
    val source: ApiRoutes,
    val config: MediaKind,
) {
    suspend fun run() {
        val credentials = source.store.prefs.getIptvCredentials()
        val client = IptvClient(credentials)
        withContext(Dispatchers.IO) {
            // Only the first entry of each category is passed on; empty categories are skipped.
            client.categories_action().forEach { (type, list) ->
                list.firstOrNull()?.let { first ->
                    config.iterator().onNavigate(type, first, "Default", false)
                }
            }
        }
    }
}
