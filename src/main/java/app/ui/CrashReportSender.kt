package app.ui

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the user's note with the crash reports kept on this TV (CertCache.loadCrashes) to the alert
 * server, the way the weekly report goes. Returns null when it went out, otherwise what went wrong.
 */
fun Accounts.sendCrashReport(context: Context, text: String): String? {
    val prefs = Preferences(context.applicationContext)
    val account = alertAccount(prefs)
    // As with the weekly report, an unconfirmed account never reaches the server.
    if (!account.optBoolean("v")) return "Add and confirm an email address under Sign-ins & alerts first."
    val crashes = JSONArray()
    for (crash in CertCache.loadCrashes(context)) crashes.put(JSONObject().put("time", crash.time).put("summary", crash.summary))
    val body = JSONObject()
        .put("token", account.optString("t"))
        .put("type", "crash-report")
        .put("text", text.take(4000))
        .put("crashes", crashes)
    val response = postToServer("/send", body)
    return if (response != null && response.statusCode in 200..299) null else errorMessage(response)
}
