package app.ui

import android.content.Intent
import com.bribenex.tvlauncher.MainActivity
import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay
import java.util.Calendar

// Every 30 seconds, ends the pending profile once the current minute is outside
// its allowed time, and brings the launcher back to the front.
suspend fun WebAdminService.pollWebAdmin() {
    while (true) {
        // It waits before the first check, and the loop runs until the coroutine is cancelled.
        delay(30000)
        val id = ActiveProfile.id ?: continue
        val profile = prefs.getProfiles().firstOrNull { it.id == id } ?: continue
        val now = Calendar.getInstance()
        // Minute of the day, 0 to 1439; 14:05 gives 845.
        if (!profile.isAllowedAt(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))) {
            ActiveProfile.id = null
            // During an overnight update the profile still ends, but the launcher is not brought
            // forward.
            if (!ActivityBridge.overnightUpdating) {
                val launch = Intent(applicationContext, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(launch)
            }
        }
    }
}
