package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

/**
 * Venter 90 sekunder og kører derefter opgaven hvert tredje minut; fejl ignoreres.
 */
suspend fun prefsRefreshLoop(svc: WebAdminService) {
    delay(90_000L)
    while (true) {
        // Any failure is dropped so that one bad pass doesn't end the loop. The next pass runs
        // three minutes later.
        try {
            RecordingManager.moveRecordingsToTv(svc.applicationContext, svc.prefs)
        } catch (_: Throwable) {
        }
        delay(180_000L)
    }
}
