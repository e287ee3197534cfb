package app.ui

import org.json.JSONObject
import java.time.LocalDate

/**
 * Today's screen time per profile, kept under "screentime" as {"d": ISO date, "u": {profile id: seconds}},
 * and the activity log the weekly report reads ("activity_log": ISO date, then profile id, then "s" seconds).
 */
object ScreenTime {
    /** Today's usage; a saved day other than today, or unreadable text, starts an empty day. */
    fun loadTodayScreenTime(prefs: Preferences): JSONObject {
        val today = LocalDate.now().toString()
        val saved = runCatching { JSONObject(prefs.getStringOrEmpty("screentime")) }.getOrNull()
        if (saved != null && saved.optString("d") == today) return saved
        return JSONObject().put("d", today).put("u", JSONObject())
    }

    /** Seconds of screen time [profile] has left today; null when it has no daily limit. */
    fun remainingSeconds(prefs: Preferences, profile: Profile): Int? {
        if (profile.admin || profile.dailyMinutes <= 0) return null
        val used = loadTodayScreenTime(prefs).optJSONObject("u")?.optInt(profile.id, 0) ?: 0
        return profile.dailyMinutes * 60 - used
    }

    /** Adds one 30 s tick of use ([bump]: else stars earned, JsonMapper mode 1, or a title watched, AdbActionHandler kind 0) to today's entry of [profileId] in the activity log. */
    @Synchronized
    fun logActivity(prefs: Preferences, profileId: String, bump: (JSONObject) -> Any? = JsonMapper()) {
        val log = runCatching { JSONObject(prefs.getStringOrEmpty("activity_log")) }.getOrDefault(JSONObject())
        val today = LocalDate.now().toString()
        val day = log.optJSONObject(today) ?: JSONObject().also { log.put(today, it) }
        val entry = day.optJSONObject(profileId) ?: JSONObject().also { day.put(profileId, it) }
        bump(entry)
        prefs.saveString("activity_log", log.toString())
    }
}
