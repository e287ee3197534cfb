package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

class WebAdminRefresher(
    private val service: WebAdminService,
) {
    suspend fun run() {
        // The first pass starts 20 s after run begins, and each later pass starts 20 s after the
        // previous one ends. The loop ends only by cancellation at a delay.
        delay(20_000L)
        while (true) {
            // A failing step is ignored; the loop tries again on its next pass.
            runCatching { RecordingManager2.refreshSchedules(service.prefs) }
            runCatching { RecordingManager2.startDueRecordings(service.applicationContext, service.prefs) }
            runCatching { SettingsRestore.restoreDue(service.applicationContext, service.prefs) }
            runCatching { checkWeeklyReport(service.prefs) }
            delay(20_000L)
        }
    }
}
