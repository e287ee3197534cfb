/*
 * `run` fills an `Request.Builder` with `url` and a fixed User-Agent, starts it through
 * `RecordingManager.client`, and copies the response body in 64 KiB chunks into a stream from
 * `RecordingManager.openOutputStream`. The `DownloadItem` is shared state: this method writes
 * `bytesTotal`, `bytesSent`, `statusMessage`, `state` and `errorText`, and it reads `cancelled`
 * and `size`. Every exit leaves a final `JobStatus`. The result notification follows success, stop
 * and failure, but not an exception raised during a cancel.
 */
package app.ui

import okhttp3.Request

import android.content.Context
import java.io.IOException

/** Downloads one file over HTTP into the record folder: onto the network share when it is reachable, onto this TV otherwise, and the row says which. Records progress and stops when cancelled or when the set time passes. */
internal class DownloadTask(
    private val context: Context,
    private val state: DownloadItem,
    private val url: String,
    private val share: NetShare?,
    private val settings: LauncherSettings,
) {
    suspend fun run() {
        val holder = RecordingManager
        val urlData = settings.recordFolder
        try {
            val client = holder.client
            val request = Request.Builder()
            request.url(url)
            request.header("User-Agent", "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1")

            val call = client.newCall(request.build())
            // The call is stored on the job before the blocking `execute()` call, so it is already
            // attached while the transfer runs.
            state.worker = call

            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("the service answered " + response.code)
                }
                val body = response.body ?: throw IOException("no data")
                // A negative content length, meaning the size is unknown, is recorded as 0.
                state.bytesTotal = body.contentLength().coerceAtLeast(0L)

                // The share is only used when it can be reached
                val cameraShare = if (share != null && holder.isShareReachable(share)) share else null
                // Opening on the share can fail even after the reachability check. That case
                // retries on this TV with a note, while a failure with no share in use is
                // rethrown.
                val sink = try {
                    holder.openOutputStream(context, cameraShare, urlData, state.fileName)
                } catch (e: Exception) {
                    if (cameraShare == null) {
                        throw e
                    }
                    state.statusMessage = "this TV (the network folder is offline)"
                    holder.openOutputStream(context, null, urlData, state.fileName)
                }

                // This covers a share that was given but not reachable. When the share open failed
                // instead, `cameraShare` is non-null and the message from the catch stays.
                if (share != null && cameraShare == null) {
                    state.statusMessage = "this TV (the network folder is offline, it will move when it is back)"
                }

                sink.use { out ->
                    val source = body.source().inputStream()
                    val catLine = ByteArray(65536)
                    // Runs until cancelled or, when size is above 0, until that time passes
                    while (!state.cancelled && (state.size <= 0L || System.currentTimeMillis() < state.size)) {
                        // `read` blocks, so cancellation and the time limit are checked only
                        // between chunks.
                        val n = source.read(catLine)
                        if (n < 0) break
                        out.write(catLine, 0, n)
                        state.bytesSent += n.toLong()
                    }
                }
            }
            // Leaving the loop because the time passed, without a cancel, counts as `Done`.
            state.state = if (state.cancelled) JobStatus.Stopped else JobStatus.Done
            holder.showResultNotification(context, state)
        } catch (e: Exception) {
            if (state.cancelled) {
                // The stop closes the stream, an error that follows is not a failure
                state.state = JobStatus.Stopped
            } else {
                state.state = JobStatus.Failed
                // The error is classified by substrings of the lowercased message, in order. For
                // example, "Access denied" gives the login text, and "connect timed out" gives
                // "could not reach the server".
                val text = (e.message ?: "").lowercase()
                state.errorText = when {
                    text.contains("no space") || text.contains("enospc") -> "no space left to save it"
                    text.contains("logon") ||
                            text.contains("denied") ||
                            text.contains("access") ->
                        "the network folder refused the login or is read-only"
                    text.contains("unknown host") ||
                            text.contains("unreachable") ||
                            text.contains("timed out") -> "could not reach the server"
                    else -> e.message?.take(80) ?: e.javaClass.simpleName
                }
                holder.showResultNotification(context, state)
            }
        }
    }
}
