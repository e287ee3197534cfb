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

    /** The anonymous check-in switch, kept in the "checkin" preferences. */
    companion object {
        /**
         * Both methods lock the object, so a read can't interleave with the read-modify-write in
         * setCheckinEnabled.
         */
        @Synchronized
        fun isCheckinEnabled(context: Context): Boolean {
            val pref = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            // The switch is stored as "off", so a missing key means enabled.
            val off = pref.getBoolean(KEY_OFF, false)
            pref.getString(KEY_ID, "")
            pref.getLong(KEY_LAST, 0L)
            return !off
        }

        /** Toggle the anonymous check-in; turning it off clears the stored id. */
        @Synchronized
        fun setCheckinEnabled(context: Context, enabled: Boolean) {
            val pref = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            pref.getBoolean(KEY_OFF, false)
            val storedId = pref.getString(KEY_ID, "") ?: ""
            val last = pref.getLong(KEY_LAST, 0L)
            val keepId = if (enabled) storedId else ""
            // commit writes synchronously on the calling thread, and "last" is written back unchanged.
            pref.edit()
                .putBoolean(KEY_OFF, !enabled)
                .putString(KEY_ID, keepId)
                .putLong(KEY_LAST, last)
                .commit()
        }

        /** Client of the daily check-in post (BackgroundTaskRunner kind 0, which builds the payload under this object's lock). */
        val httpClient: okhttp3.OkHttpClient by lazy { BackgroundTask.DEFAULT_CLIENT() as okhttp3.OkHttpClient }

        private const val KEY_ID = "id"
        private const val KEY_LAST = "last"
        private const val KEY_OFF = "off"
        private const val PREF = "checkin"
    }
}
