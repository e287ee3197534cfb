package app.ui

import org.json.JSONObject

/** E-mails one sign-in alert ([title] is its type) through the alert server, off the caller's thread. */
class AlertRunnable(
    private val prefs: Preferences,
    private val title: String,
    private val entry: SignInRecord,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val account = alertAccount(prefs)
        // As with the weekly report, an unconfirmed account never reaches the server.
        if (!account.optBoolean("v")) return
        val body = JSONObject()
            .put("token", account.optString("t"))
            .put("type", title)
            .put("text", (entry.ip + ": " + entry.note).take(4000))
        postToServer("/send", body)
    }
}
