/*
 * Keeps the reminder list in Compose state and saves it as JSON under the "reminders" preference.
 * Callers change the state first and then save the serialized list. showDueReminders rereads the
 * stored JSON and shows a notification, plus an overlay or a toast, for each due show. It then
 * writes back only the shows still in the future.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Reminders {

    /**
     * Compose readers recompose whenever a new list is assigned here.
     */
    val reminders = mutableStateOf<List<Reminder>>(emptyList())

    fun currentReminders(): List<Reminder> = reminders.value

    fun hasReminder(start: Long, channelId: String): Boolean =
        currentReminders().any { it.channelId == channelId && it.start == start }

    fun removeReminder(prefs: Preferences, reminderId: String) {
        reminders.value = currentReminders().filter { it.id != reminderId }
        prefs.saveString("reminders", serializeReminders(reminders.value))
    }

    /**
     * Any malformed JSON or any entry without an id yields an empty list rather than a partial
     * one; the other fields default to empty or zero.
     */
    fun parseReminders(json: String): List<Reminder> {
        return runCatching {
            val array = JSONArray(json)
            List(array.length()) { i ->
                val obj = array.getJSONObject(i)
                Reminder(
                    id = obj.getString("id"),
                    channelId = obj.optString("c"),
                    channelName = obj.optString("n"),
                    title = obj.optString("t"),
                    start = obj.optLong("s"),
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Field keys must match those read in parseReminders.
     */
    fun serializeReminders(list: List<Reminder>): String =
        JSONArray(list.map {
            JSONObject()
                .put("id", it.id)
                .put("c", it.channelId)
                .put("n", it.channelName)
                .put("t", it.title)
                .put("s", it.start)
        }).toString()

    /**
     * start is in epoch seconds, so it is multiplied by 1000 for Date.
     */
    fun formatStartTime(reminder: Reminder): String = SimpleDateFormat("EEE d MMM HH:mm", Locale.UK).apply { timeZone = TimeZone.getTimeZone("Europe/London") }.format(Date(reminder.start * 1000))

    // Announces shows starting within the next minute (or started up to five minutes ago) and drops them from the saved list
    fun showDueReminders(context: Context, prefs: Preferences) {
        val now = System.currentTimeMillis() / 1000
        val all = parseReminders(prefs.getStringOrEmpty("reminders"))
        if (all.isEmpty()) return
        // With start 1000: at now 930 the show stays, at 950 it is due and removed, and at 1300 it
        // is neither, so it is dropped unannounced.
        val remaining = all.filter { it.start + 300 > now && it.start - 60 > now }
        val due = all.filter { it.start - 60 <= now && it.start + 300 > now }
        for (show in due) {
            val message = "${show.title} is about to start on ${show.channelName}"
            Notifications.load(context)
            Notifications.add("\u23F0 $message", enabled = true)
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                // One shows at a time: the panel on screen goes first (left there, it stayed for good).
                AlertOverlay.dismiss()
                AlertOverlay.show(context, AlertOverlay.panel(context, message), Preferences(context).getSettings().popupSeconds * 1000L)
            } else {
                RecordingManager.showToast(context, message)
            }
        }
        // State and storage are rewritten only when a reminder was removed.
        if (remaining.size != all.size) {
            reminders.value = remaining
            prefs.saveString("reminders", serializeReminders(remaining))
        }
    }
}
