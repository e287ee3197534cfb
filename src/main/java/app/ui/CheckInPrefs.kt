package app.ui

import android.content.Context
import android.content.SharedPreferences

/**
 * Check-in state, read once from the "checkin" preferences when created.
 */
class CheckInPrefs(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("checkin", Context.MODE_PRIVATE)
    val optedOut: Boolean = prefs.getBoolean("off", false)
    /**
     * Assigning userId or lastCheckIn changes only this object; nothing here writes them back.
     */
    var userId: String = prefs.getString("id", "") ?: ""
    var lastCheckIn: Long = prefs.getLong("last", 0L)
}
