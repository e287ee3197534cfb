package app.ui

/**
 * One row of the My Recordings list. key identifies the row ("f:" plus the file name for a recorded
 * file); state is "recording", "scheduled", "recorded", "failed" or "link"; kind is "channel",
 * "movie" or "series"; time is the start (or the recording time) in epoch milliseconds; repeat
 * marks a booking made by a series link; enabled is false for a booking that will be skipped.
 */
data class RecordRow(
    val key: String,
    val state: String,
    val kind: String,
    val title: String,
    val subtitle: String,
    val time: Long,
    val repeat: Boolean,
    val enabled: Boolean
)
