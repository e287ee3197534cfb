package app.ui

/** One recorded crash: when it happened and the first line of its stack trace. */
data class CrashEntry(val time: Long, val summary: String)
