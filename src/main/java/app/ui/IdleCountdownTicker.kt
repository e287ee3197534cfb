/*
 * Polls once a second and signs the current profile out through setActiveProfile(null) after five
 * minutes without a touch. During the last minute it puts the whole seconds left into
 * activity.lastError. Whenever there is no matching profile, auto-logout is off, or the screen is
 * blocked, it clears that value and restarts the idle clock.
 */
package app.ui

import android.os.SystemClock
import com.bribenex.tvlauncher.MainActivity
import kotlinx.coroutines.delay

class IdleCountdownTicker(
    private val activity: MainActivity,
) {
    /**
     * Never returns on its own; the loop ends only when the calling coroutine is cancelled at
     * delay.
     */
    suspend fun run() {
        while (true) {
            delay(1_000)
            val profile = activity.accounts.value.find { it.id == activity.currentUserId }
            // The countdown only runs while nothing else holds the screen
            val blocked = !activity.resumed ||
                activity.initialised ||
                CameraSetupStore.enabled.value ||
                activity.pendingRequest.value != null ||
                MirrorController.current != null
            if (profile != null && activity.settings.value.autoLogout && !blocked) {
                val idle = SystemClock.elapsedRealtime() - activity.lastTouchTime
                if (idle >= 300_000L) {
                    activity.lastError.value = null
                    activity.setActiveProfile(null)
                } else if (idle >= 240_000L) {
                    // Rounds up, so an idle time of 240_500 gives (59_500 + 999) / 1_000 = 60
                    // seconds.
                    val secs = ((300_000L - idle + 999) / 1_000).toInt()
                    activity.lastError.value = secs
                } else {
                    activity.lastError.value = null
                }
            } else {
                activity.lastError.value = null
                // Resetting the touch time here makes idle time count from the end of the blocked
                // period, not from an older touch.
                activity.lastTouchTime = SystemClock.elapsedRealtime()
            }
        }
    }
}
