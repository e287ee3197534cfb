/*
 * Keeps a persisted, newest-first log of short text entries in a Compose state, stored as one JSON
 * array string in private SharedPreferences. load must run first: until it sets prefs, save does
 * nothing, so add and clear change only the in-memory list. add and clear replace the whole list
 * and then write it back.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

object Notifications {
    var prefs: SharedPreferences? = null

    val itemsFlow: MutableState<List<TimedEntry>> =
        mutableStateOf(emptyList<TimedEntry>(), structuralEqualityPolicy())

    fun load(context: Context) {
        // Only the first call loads; later calls return at once, so a reload cannot overwrite
        // entries added since.
        if (prefs != null) return
        prefs = context.applicationContext
            .getSharedPreferences("launcher_notifications", Context.MODE_PRIVATE)
        val items =
            try {
                // With nothing stored the empty string fails to parse, as does malformed JSON, and
                // the catch yields an empty list.
                val string = prefs?.getString("items", null) ?: ""
                val array = JSONArray(string)
                val list =
                    ArrayList<TimedEntry>(
                        array.length()
                    )
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    TimedEntry(
                        name = obj.getString("t"),
                        enabled = obj.optBoolean("g"),
                        timestamp = obj.optLong("a")
                    ).also(list::add)
                }
                list
            } catch (th: Throwable) {
                emptyList<TimedEntry>()
            }
        itemsFlow.value = items
    }

    fun getItems(): List<TimedEntry> {
        return itemsFlow.value
    }

    @Synchronized
    fun add(text: String, enabled: Boolean) {
        val str = text.take(200)
        val tstamp = System.currentTimeMillis()
        // The new entry goes first with its text cut to 200 characters; keeping 30 drops the
        // oldest, so a 31st entry pushes out the earliest.
        val list = listOf(TimedEntry(tstamp, enabled, str)) + getItems()
        val results = list.take(30)
        itemsFlow.value = results
        save()
    }

    fun formatTime(timeMs: Long): String {
        val sdf = SimpleDateFormat("d MMM HH:mm", Locale.UK)
        // Times always show in UK format and London time, whatever the device zone.
        sdf.timeZone = TimeZone.getTimeZone("Europe/London")
        return sdf.format(Date(timeMs))
    }

    @Synchronized
    fun clear() {
        val emptylist = emptyList<TimedEntry>()
        itemsFlow.value = emptylist
        save()
    }

    fun save() {
        val editor = prefs?.edit() ?: return
        val items = getItems()
        val collectionSizeOrDefault = items.size
        val list = ArrayList<JSONObject>(collectionSizeOrDefault)
        for (entry in items) {
            val json = JSONObject()
                .put("t", entry.name)
                .put("g", entry.enabled)
                .put("a", entry.timestamp)
            list.add(json)
        }
        val jsonstring = JSONArray(list).toString()
        // apply writes asynchronously without blocking the caller.
        editor.putString("items", jsonstring).apply()
    }
}
