package app.ui

import org.json.JSONObject

object AppKit {
    /** The saved Plex login (see CameraSaver.savePlexServer); empty fields when none is saved. */
    fun plexConfig(prefs: Preferences): ServerConfig2 {
        val json = runCatching { JSONObject(prefs.getStringOrEmpty("plex")) }.getOrElse { JSONObject() }
        return ServerConfig2(json.optString("server"), json.optString("token"), json.optString("clientId"))
    }
}
