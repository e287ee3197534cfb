package app.ui

import okhttp3.Call

/**
 * One download and its progress. The fields that change while it runs are
 * `@Volatile`, as other threads read and write them.
 */
class DownloadItem(
    val id: String,
    val title: String,
    val isVideo: Boolean,
    @Volatile var statusMessage: String,
    val fileName: String,
    val totalBytes: Long,
    val size: Long,
) {
    /**
     * Volatile makes each write visible to other threads, but read-then-write updates are not
     * atomic.
     */
    @Volatile
    var bytesSent = 0L

    @Volatile
    var bytesTotal = 0L

    @Volatile
    var cancelled = false

    @Volatile
    var worker: Call? = null

    /** Current state of the download. */
    @Volatile
    var state: JobStatus = JobStatus.Running

    @Volatile
    var errorText = ""
}
