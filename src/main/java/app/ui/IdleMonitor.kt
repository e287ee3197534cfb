/*
 * Polls forever while its coroutine lives and shows the activity's overlay once the user has been
 * idle long enough and nothing else blocks it.
 */
package app.ui

import android.os.SystemClock
import com.bribenex.tvlauncher.MainActivity
import kotlinx.coroutines.delay

internal suspend fun IdleMonitor(activity: MainActivity) {
    while (true) {
        // Because it checks every 15 seconds, the overlay can come up to 15 seconds after the
        // delay has passed.
        delay(15_000)
        val idle = SystemClock.elapsedRealtime() - activity.lastInputTime
        // Every listed condition must hold; for example, a delay of 5 minutes needs at least
        // 300000 ms since the last input.
        if (activity.settings.value.screensaverEnabled &&
            activity.photos.value.isNotEmpty() &&
            activity.resumed && !activity.initialised &&
            !CameraSetupStore.enabled.value &&
            activity.pendingRequest.value == null &&
            MirrorController.current == null &&
            !activity.isOverlayVisible() &&
            idle >= activity.settings.value.screensaverDelayMinutes * 60_000L
        ) {
            activity.setOverlayVisible(true)
            // Clear the active profile when the overlay comes up
            if (activity.getAccounts().isNotEmpty()) activity.setActiveProfile(null)
        }
    }
}
