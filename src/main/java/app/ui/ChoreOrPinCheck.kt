package app.ui

import com.bribenex.tvlauncher.MainActivity
import java.time.LocalDate

/** Flips today's completion of this chore for the profile, adjusts the stars and triggers a refresh. */
private fun Chore.processChore(prefs: Preferences, profileId: String, today: String, activity: MainActivity) {
    val chore = getCachedList(prefs, profileId).find { it.id == id }
    if (chore != null) {
        saveChores(prefs, profileId, getCachedList(prefs, profileId).map { listChore ->
            if (listChore.id == id) listChore.copy(doneOn = if (listChore.isDoneToday) "" else today)
            else listChore
        })
        // chore holds the state from before the save, so undoing a chore done today removes a star
        // and completing it adds one.
        addStars(prefs, profileId, if (chore.isDoneToday) -1 else 1)
    }
    // Bumped even when the chore is missing from the cached list.
    activity.refreshCount.value++
}

/** Accepts the parental PIN or, if the profile has one, the profile's own PIN. */
internal fun MainActivity.verifyPin(profile: Profile?): (String) -> Boolean = { pin ->
    prefs.verifyPin(pin) ||
        (profile != null && profile.pinHash.isNotEmpty() && ProfileScreens.verifyPin(profile.pinHash, pin))
}

internal fun MainActivity.toggleChore(profile: Profile?): (Chore) -> Unit = { chore ->
    if (profile != null) {
        // ISO yyyy-MM-dd form, stored as doneOn when the chore is completed.
        val today = LocalDate.now().toString()
        chore.processChore(prefs, profile.id, today, this)
    }
}
