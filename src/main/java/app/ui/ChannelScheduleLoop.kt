/*
 * Every 15 seconds, clears the active profile when the current minute of day falls outside its
 * allowed times or its remaining screen time has reached zero or below.
 */
package app.ui

import com.bribenex.tvlauncher.MainActivity
import java.util.Calendar
import kotlinx.coroutines.delay

internal suspend fun MainActivity.channelScheduleLoop() {
    while (true) {
        delay(15_000)
        val active = accounts.value.firstOrNull { it.id == currentUserId } ?: continue
        val now = Calendar.getInstance()
        // Minutes since midnight, e.g. 14:30 gives 14*60+30 = 870.
        val nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        if (active.isAllowedAt(nowMin)) {
            val remaining = ControlyHub.screenTime.remainingSeconds(prefs, active)
            if (remaining != null && remaining.toInt() <= 0) {
                setActiveProfile(null)
            }
        } else {
            setActiveProfile(null)
        }
    }
}
