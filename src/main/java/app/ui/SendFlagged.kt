package app.ui

/** Tells the saved Plex server that [key] was watched. The "plex:" prefix is stripped when present; other keys pass unchanged. Failures are ignored. */
fun sendFlagged(prefs: Preferences, key: String) {
    runCatching { PlexClient(AppKit.plexConfig(prefs)).scrobble(key.removePrefix("plex:")) }
}
