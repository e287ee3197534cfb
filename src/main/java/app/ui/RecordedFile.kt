package app.ui

/**
 * One recording in the record folder, for the clean-up: [id] is its file name (the name a running
 * [DownloadItem] writes to), [startedAt] its file time in ms; [remove] deletes it from where it is.
 * No keep flag is stored anywhere in the tree, so [keep] is false unless a caller says otherwise.
 */
class RecordedFile(val id: String, val startedAt: Long, val keep: Boolean, private val remove: () -> Unit) {
    fun delete() {
        remove()
    }
}
