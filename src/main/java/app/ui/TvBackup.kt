package app.ui

/** One backup the online backup server holds for a TV: its [id] there, the TV's name and when it was made. */
data class TvBackup(val id: String, val tvName: String, val timestamp: Long)
