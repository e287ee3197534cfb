package app.ui

/**
 * A finished recording in My Recordings: its file name, when it was made (epoch ms), what the
 * player is handed to play it, and its own delete action.
 */
data class Recording(val fileName: String, val timestamp: Long, val source: Any?, val onClick: () -> Unit)
