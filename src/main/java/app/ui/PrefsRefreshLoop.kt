package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Runs the settings update every 20 minutes for as long as the scope lives; a failed run is ignored
class PrefsRefreshLoop(private val svc: WebAdminService) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The first fetch runs at once; the loop only ends when delay throws on cancellation.
        while (true) { runCatching { fetchAndMergePrefs(svc.applicationContext, svc.prefs) } ; delay(20 * 60_000L) }
    }
}
