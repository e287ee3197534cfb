package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

/**
 * Periodic network-picture sync: after a first wait it checks every 30 minutes and, once the
 * settings text is set, syncs network pictures when the last sync is more than 6 hours old.
 * Sync failures are swallowed; [onRefresh] runs after each attempt.
 */
class PeriodicRefreshJob(val service: WebAdminService) {
    val onRefresh: () -> Unit = StepAction.ninthStep
    suspend fun run() {
        // The first check runs 90 seconds after start.
        delay(90_000L)
        while (true) {
            val prefs = service.prefs
            if (prefs.getSettings().photoShareId.isNotEmpty() &&
                System.currentTimeMillis() - NetworkPictureSync.lastSyncMillis > 21_600_000L
            ) {
                // Failures are discarded so the loop keeps running, and onRefresh still runs
                // afterwards.
                Result.runCatching { NetworkPictureSync.syncNetworkPictures(service.applicationContext, service.prefs) }
                onRefresh()
            }
            delay(1_800_000L)
        }
    }
}
