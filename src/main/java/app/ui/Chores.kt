package app.ui

import org.json.JSONArray
import org.json.JSONObject

/** The "chores" object holds one array of chores per profile id. */
private fun choresObject(prefs: Preferences): JSONObject =
    runCatching { JSONObject(prefs.getChores()) }.getOrElse { JSONObject() }

fun getCachedList(prefs: Preferences, profileId: String): List<Chore> {
    val array = choresObject(prefs).optJSONArray(profileId) ?: return emptyList()
    return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map {
        Chore(it.optString("id"), it.optString("text"), it.optString("doneOn"))
    }
}

fun saveChores(prefs: Preferences, profileId: String, list: List<Chore>) {
    val array = JSONArray(list.map { JSONObject().put("id", it.id).put("text", it.text).put("doneOn", it.doneOn) })
    prefs.saveString("chores", choresObject(prefs).put(profileId, array).toString())
}

/** Preferences.loadState passes ActiveProfile.id, which is null when no profile is chosen: that balance is 0. */
fun starsOf(prefs: Preferences, profileId: String?): Int =
    profileId?.let { prefs.getStringOrEmpty("stars_$it").toIntOrNull() } ?: 0

fun addStars(prefs: Preferences, profileId: String, delta: Int) {
    prefs.saveString("stars_$profileId", (starsOf(prefs, profileId) + delta).toString())
    // Today's stars in the activity log ("t"), which the weekly report adds up.
    ControlyHub.screenTime.logActivity(prefs, profileId, JsonMapper(delta, 1))
}
