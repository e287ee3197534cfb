package app.ui

import android.content.Context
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

/**
 * The settings sync pass: with a household code entered, the synced settings are fetched from the
 * launcher's server and merged into [prefs]. The server's address and reply form are not in the
 * tree, so only the local part is done: with no code there is nothing to sync, and with one
 * nothing is fetched.
 */
fun fetchAndMergePrefs(context: Context, prefs: Preferences) {
    if (prefs.getSettings().syncCode.isBlank()) return
    // No address for the settings sync is visible in the tree: nothing is fetched or merged.
}
