package app.ui

/** A finished recording in My Recordings: its file name and when it was made (epoch ms). */
data class Recording(val fileName: String, val timestamp: Long)
