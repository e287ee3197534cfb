/*
 * Holds the Plex login state and the calls made to plex.tv. start launches BackgroundTask once on
 * a new thread and sets the first status text, while code and status stay Compose states that the
 * settings dialog reads through derived State views. findServerConnection saves the first local
 * http connection it finds among the account's servers. requestJson sends one plex.tv request and
 * parses the answer as a JSON object.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.tasks.BackgroundTask
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

object PlexAuth {
        // Set once the login has been started.
        @Volatile
        var loginStarted = false

        /**
         * The private setter means outside code changes the code only through showCode.
         */
        var code by mutableStateOf("")
            private set
        var status by mutableStateOf("")

        /** The code and status as states, for the settings dialog. */
        val codeState: State<String> = derivedStateOf { code }
        val statusState: State<String> = derivedStateOf { status }

        /** Shows the PIN code (set by the login task, empty once it has ended). */
        fun showCode(value: String) {
            code = value
        }

        /** Starts the Plex login once. */
        fun start(prefs: Preferences) {
            // Once the flag is true, later calls return at once; nothing shown here sets it back
            // to false.
            if (loginStarted) return
            loginStarted = true
            code = ""
            status = "Asking Plex for a code..."
            Thread(BackgroundTask(prefs, 5)).start()
        }

        /** Asks plex.tv for a local connection of one of the account's servers and saves it. */
        fun findServerConnection(prefs: Preferences, auth: ServerConfig2) {
            val userToken = auth.token
            val clientId = auth.clientId
            runCatching {
                val url = URL("https://plex.tv/api/v2/resources?includeHttps=0&includeRelay=0")
                val conn = url.openConnection() as HttpURLConnection
                conn.setRequestProperty("Accept", "application/json")
                conn.setRequestProperty("X-Plex-Token", userToken)
                conn.setRequestProperty("X-Plex-Client-Identifier", clientId)

                val resStr = try {
                    conn.inputStream.readBytes().toString(Charsets.UTF_8)
                } finally {
                    // disconnect runs in finally, so the connection is released even when reading
                    // the body throws.
                    conn.disconnect()
                }

                val resources = JSONArray(resStr)
                for (j in 0 until resources.length()) {
                    val resource = resources.optJSONObject(j) ?: continue
                    val provides = resource.optString("provides")
                    // The test is a case-sensitive substring match, so a provides value such as
                    // "player,server" also counts.
                    if (!provides.contains("server", ignoreCase = false)) continue

                    val conns = resource.optJSONArray("connections") ?: continue
                    for (k in 0 until conns.length()) {
                        val connObj = conns.optJSONObject(k) ?: continue
                        if (connObj.optBoolean("local")) {
                            val uri = connObj.optString("uri")
                            // The "http" prefix matches both http and https addresses.
                            if (uri.startsWith("http", ignoreCase = false)) {
                                val serverAuth = ServerConfig2(connObj.optString("uri"), userToken, clientId)
                                CameraSaver.savePlexServer(prefs, serverAuth)
                                // Because runCatching is inline, this return leaves
                                // findServerConnection itself after the first save.
                                return
                            }
                        }
                    }
                }
            }
        }

        /** One request to Plex, answered as JSON. */
        fun requestJson(path: String, auth: ServerConfig2, post: Boolean): JSONObject {
            val conn = URL("https://plex.tv$path").openConnection() as HttpURLConnection
            conn.requestMethod = if (post) "POST" else "GET"
            conn.connectTimeout = 10_000
            conn.readTimeout = 15_000
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("X-Plex-Client-Identifier", auth.clientId)
            conn.setRequestProperty("X-Plex-Product", "Controly TV")
            try {
                val text = conn.inputStream.readBytes().toString(Charsets.UTF_8)
                return JSONObject(text.ifEmpty { "{}" })
            } finally {
                conn.disconnect()
            }
        }
}
