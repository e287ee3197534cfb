package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

/**
 * Waits 45 seconds, then every five minutes syncs the account and checks in while the cached store is licensed.
 * Failures, including prefs not being set up yet, are ignored.
 */
suspend fun watchdog(service: WebAdminService) {
    delay(45_000)
    while (true) {
        // A null Screens.licence counts as not licensed, and the loop just waits again.
        if (Screens.licence?.isLicensed() == true) {
            runCatching { Accounts.syncProfiles(service.prefs) }
            // The daily check-in, while a launcher left on runs (at most once a day).
            BackgroundTaskRunner(0, service)()
        }
        delay(5 * 60_000)
    }
}
