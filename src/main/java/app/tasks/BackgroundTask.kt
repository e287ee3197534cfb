package app.tasks

import app.ui.AppKit
import app.ui.CameraSaver
import app.ui.PlexAuth
import app.ui.Preferences
import app.ui.ServerConfig2
import java.util.UUID

/**
 * Work started on its own thread by [PlexAuth.start] (kind 5): the plex.tv PIN login. Asks for a
 * PIN, shows its code, waits for the viewer to enter it at plex.tv/link, then saves the token and
 * looks for a local server of the account.
 */
class BackgroundTask(private val prefs: Preferences, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            5 -> plexPinLogin()
        }
    }

    private fun plexPinLogin() {
        try {
            val saved = AppKit.plexConfig(prefs)
            // The same client id is kept once saved, so plex.tv sees one device.
            val clientId = saved.clientId.ifBlank { UUID.randomUUID().toString() }
            val anonymous = ServerConfig2(saved.server, "", clientId)
            val pin = PlexAuth.requestJson("/api/v2/pins?strong=false", anonymous, true)
            val id = pin.optLong("id")
            val code = pin.optString("code")
            if (id == 0L || code.isEmpty()) {
                PlexAuth.status = "Plex gave no code. Try again."
                return
            }
            PlexAuth.showCode(code)
            PlexAuth.status = "Go to plex.tv/link and enter the code."
            // The PIN is polled every 2 s for up to 10 minutes.
            val deadline = System.currentTimeMillis() + 10 * 60_000L
            while (System.currentTimeMillis() < deadline) {
                Thread.sleep(2_000L)
                val answer = runCatching { PlexAuth.requestJson("/api/v2/pins/$id", anonymous, false) }.getOrNull() ?: continue
                val token = answer.optString("authToken")
                if (token.isNotEmpty() && token != "null") {
                    PlexAuth.showCode("")
                    // The server as saved now: one saved while the code waited (Save and test) stays.
                    CameraSaver.savePlexServer(prefs, ServerConfig2(AppKit.plexConfig(prefs).server, token, clientId))
                    PlexAuth.status = "Signed in. Looking for your server..."
                    PlexAuth.findServerConnection(prefs, ServerConfig2(saved.server, token, clientId))
                    val found = AppKit.plexConfig(prefs).server
                    PlexAuth.status = if (found.isNotBlank()) "Signed in. Server: $found" else "Signed in. Type the server address and press Save and test."
                    return
                }
            }
            PlexAuth.showCode("")
            PlexAuth.status = "The code ran out. Press Sign in again."
        } catch (e: Exception) {
            PlexAuth.showCode("")
            PlexAuth.status = "Couldn't reach plex.tv: " + (e.message?.take(80) ?: e.javaClass.simpleName)
        } finally {
            // A new sign-in may be started once this one has ended.
            PlexAuth.loginStarted = false
        }
    }
}
