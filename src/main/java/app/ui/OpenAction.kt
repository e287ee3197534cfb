package app.ui

/**
 * A voice command that opens something: [type] is "screen", "site" or "channel", and [id] the
 * screen name, site id or channel key.
 */
data class OpenAction(val type: String, val id: String) : VoiceRemoteUtils()
