/*
 * Keeps a newest-first sign-in history of at most 50 entries as JSON in preferences and raises
 * alerts for addresses outside private ranges. recordSignIn prepends to whatever loadSignIns reads
 * back, so both methods share one format. It may then post a notification and start a background
 * alert thread. Alerts are throttled per address and outcome through lastNotifiedTimes.
 */
package app.ui

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object SignInLog {
    /**
     * Keys are the IP plus ":ok" or ":bad", and values are the last alert time in milliseconds.
     * This is a concurrent map so calls on different threads can share it.
     */
    val lastNotifiedTimes = ConcurrentHashMap<String, Long>()

    fun loadSignIns(prefs: Preferences): List<SignInRecord> {
        // Any parse error, including an entry without "t", discards the whole history and returns
        // an empty list.
        return try {
            val array = JSONArray(prefs.prefs.getString("signins", "[]") ?: "")
            (0 until array.length()).map { i ->
                val obj = array.getJSONObject(i)
                SignInRecord(
                    time = obj.getLong("t"),
                    ip = obj.optString("ip"),
                    ok = obj.optBoolean("ok"),
                    external = obj.optBoolean("x"),
                    note = obj.optString("n")
                )
            }
        } catch (e: Throwable) { emptyList() }
    }

    fun recordSignIn(prefs: Preferences, ip: String, ok: Boolean, note: String, fromPublicNetwork: Boolean) {
        val external = isExternalAddress(ip)
        val entry = SignInRecord(System.currentTimeMillis(), ip, ok, external, note)
        // With 50 entries already stored, adding one drops the oldest.
        val updated = (listOf(entry) + loadSignIns(prefs)).take(50)
        val array = JSONArray(updated.map {
            JSONObject().put("t", it.time).put("ip", it.ip)
                .put("ok", it.ok).put("x", it.external).put("n", it.note)
        })
        prefs.prefs.edit().putString("signins", array.toString()).apply()

        // A notification needs an external address, a public network and the sign-in alert
        // setting, independent of the alert thread below.
        if (external && fromPublicNetwork && prefs.getSettings().signInAlerts) {
            sendText(prefs, if (ok) "Web remote sign-in from outside your home: $ip"
                else "Web remote: $note (from $ip)")
        }

        if (external && prefs.getSettings().emailAlerts && LauncherUi.canSendAlerts(prefs)) {
            val key = ip + if (ok) ":ok" else ":bad"
            val now = System.currentTimeMillis()
            // First failure and every lockout always surface; routine failures
            // are quiet for ten minutes. Sign-ins always surface.
            if (ok || note.startsWith("locked") ||
                now - (lastNotifiedTimes[key] ?: 0L) >= 10 * 60 * 1000
            ) {
                // The time is stored only when an alert goes out. So failures at minutes 0, 9 and
                // 10 alert at 0, stay quiet at 9 and alert again at 10.
                lastNotifiedTimes[key] = now
                val title = if (ok) "remote-signin"
                    else if (note.startsWith("locked")) "remote-lockout" else "remote-failed"
                // The alert is sent on its own thread so recording a sign-in does not wait for it.
                Thread(AlertRunnable(prefs, title, entry, 2)).start()
            }
        }
    }

    /** True when the address is not loopback, link-local or in a private range. */
    fun isExternalAddress(ip: String): Boolean {
        if (ip.isEmpty()) return false
        // These IPv6 prefixes are matched as plain string prefixes, with no parsing.
        if (ip == "::1" || ip.startsWith("fe80") || ip.startsWith("fc") || ip.startsWith("fd")) return false
        val octets = ip.split(".").mapNotNull { it.toIntOrNull() }
        // Anything that is not four numeric dotted parts, such as a public IPv6 address, a
        // hostname or "1.2.3.x", counts as external.
        if (octets.size != 4) return true
        return !(octets[0] == 10 || octets[0] == 127 ||
            (octets[0] == 192 && octets[1] == 168) ||
            (octets[0] == 172 && octets[1] in 16..31) ||
            (octets[0] == 169 && octets[1] == 254))
    }

    fun sendText(prefs: Preferences, text: String) {
        Notifications.add(text, false)
    }
}
