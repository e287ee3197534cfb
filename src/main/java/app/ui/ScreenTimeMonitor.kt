package app.ui

import android.content.Intent
import com.bribenex.tvlauncher.MainActivity
import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay
import org.json.JSONObject

class ScreenTimeMonitor(private val service: WebAdminService) {
    suspend fun run() {
        // Tracks how long this profile has used today against its daily cap.
        // Admin profiles are not timed.
        var lastSoonWarned = ""
        while (true) {
            // Each tick counts as 30 s of use, matching the 30 added below.
            delay(30_000)
            val active = ActiveProfile.id ?: continue
            val savedProfiles = service.prefs.getProfiles()
            val profile = savedProfiles.firstOrNull { p -> p.id == active } ?: continue
            // Log activity for every non-admin profile, timed or not
            if (!profile.admin) {
                ControlyHub.screenTime.logActivity(service.prefs, active)
            }
            if (profile.admin || profile.dailyMinutes <= 0) continue
            // Add half a minute to today's running count for this profile
            synchronized(ControlyHub.screenTime) {
                val usage = ControlyHub.screenTime.loadTodayScreenTime(service.prefs)
                val perProfile = usage.optJSONObject("u") ?: JSONObject().also { usage.put("u", it) }
                // Usage is kept in seconds per profile id under "u".
                perProfile.put(active, perProfile.optInt(active, 0) + 30)
                service.prefs.saveString("screentime", usage.toString())
            }
            val left = ControlyHub.screenTime.remainingSeconds(service.prefs, profile) ?: continue
            // Warn once per profile when five minutes or less are left
            if (left in 1..300 && lastSoonWarned != active) {
                // Shown minutes round up: 300 s left reads 5 minutes, 59 s reads 1.
                Notifications.add("⏳ ${profile.name}: ${(left + 59) / 60} minutes of screen time left today", false)
                lastSoonWarned = active
            }
            if (left > 300) lastSoonWarned = ""
            if (left <= 0) {
                // Clearing the active profile stops timing until one is chosen again.
                ActiveProfile.id = null
                lastSoonWarned = ""
                Notifications.add("⏳ ${profile.name}'s screen time ran out", false)
                // MainActivity is not brought forward during an overnight update.
                if (!ActivityBridge.overnightUpdating) {
                    service.startActivity(Intent(service.applicationContext, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
            }
        }
    }
}
