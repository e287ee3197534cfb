package app.ui

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.hierynomus.smbj.share.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.io.BufferedOutputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

internal object RecordingManager {

    /**
     * SupervisorJob keeps one failed download from cancelling the others on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .build()

    // Active and recent downloads/recordings, newest first
    val activeRecordings = CopyOnWriteArrayList<DownloadItem>()

    // File types that are moved off the TV to the network share
    val mediaExtensions = setOf("ts", "mp4", "mkv", "avi", "m4v", "mov")

    // A small toast + a notification log entry, when something is finished
    fun showResultNotification(context: Context, item: DownloadItem) {

        val what = if (item.isVideo) "Recording" else "Download"

        val done = when (item.state) {
            // Running jobs have no result yet, so nothing is shown.
            JobStatus.Running -> return
            JobStatus.Done -> LabeledText("\u2705 $what saved: ${item.title}", true)
            JobStatus.Failed -> LabeledText("\u26a0\ufe0f $what failed: ${item.title}. ${item.errorText}", false)
            JobStatus.Stopped -> LabeledText("\u23f9 $what stopped and saved: ${item.title}", true)
        }

        Notifications.load(context)

        // During overnight updating the result is only queued on EventBus. No toast is shown and
        // no notification is added here.
        if (ActivityBridge.overnightUpdating) EventBus.enqueue(done)
        else {
            Notifications.add(done.text, done.enabled)

            showToast(context, done.text)
        }

    }

    // Clear the finished ones
    fun removeFinished() {
        // Running jobs are always kept.
        activeRecordings.removeAll { it.state != JobStatus.Running }
    }

    @Throws(FileNotFoundException::class)
    fun openOutputStream(context: Context, share: NetShare?, path: String, fileName: String): BufferedOutputStream {

        return if (share != null) {
            // The path gets a trailing slash only when it is non-empty, so an empty path joins
            // straight onto the share URL.
            val dir = share.toSmbUrl() + (if (path.isEmpty()) "" else "$path/")

            val destination = credentialsFor(share)

            val folder = FolderRequest(dir, destination)

            // When the folder check fails, operation 3 is run for the folder before the file is
            // opened.
            if (!folder.tryConnect()) {
                SmbConnector.runOnShare(folder.key, destination, FolderTask(folder, 3))

                folder.cache = null
            }

            val url = dir + fileName

            val file = FolderRequest(url, destination)

            val smbFile = SmbConnector.runOnShare(file.key, destination, FolderTask(file, 4)) as File

            file.cache = null

            // 1 shl 18 = 262144 bytes, a 256 KiB buffer.
            BufferedOutputStream(SmbFileOutputStream(smbFile), 1 shl 18)

        } else {
            // getExternalFilesDir returns null when external storage is unavailable. This is the
            // same folder moveRecordingsToTv scans.
            val dir = context.getExternalFilesDir("Recordings") ?: java.io.File(context.filesDir, "Recordings")

            val folder = java.io.File(dir, "")

            folder.mkdirs()

            BufferedOutputStream(FileOutputStream(java.io.File(folder, fileName)), 1 shl 18)
        }
    }

    // True if the share's host answers on the SMB port within 2.5 seconds
    fun isShareReachable(share: NetShare): Boolean =
        runCatching {
            // The share's port (445, the SMB port, unless its address names one), and the timeout is 2500 ms.
            val address = parseSmbAddress(share.toSmbUrl())
            Socket().use { it.connect(InetSocketAddress(address.host, address.port), 2500) }
            true
        }.getOrDefault(false)

    // A running job is asked to stop and its request cancelled; any other is removed from the list
    fun stop(item: DownloadItem) {
        if (item.state == JobStatus.Running) {
            // The item stays in the list. Only the flag and the cancelled call end it.
            item.cancelled = true

            item.worker?.cancel()
        } else {
            activeRecordings.remove(item)
        }
    }

    /**
     * Two overlapping runs could otherwise copy and delete the same files.
     */
    @Synchronized
    // Move finished recordings sitting on the TV's own storage over to the
    // chosen network place, then delete them locally. A recording still
    // being written is not touched. Skips quietly if the place can't be
    // reached. Each file is copied fully before its local copy is removed.
    fun moveRecordingsToTv(context: Context, prefs: Preferences) {

        val settings = prefs.getSettings()

        val share = prefs.getNetShares().find { it.id == settings.recordShareId } ?: return

        val local = (context.getExternalFilesDir("Recordings") ?: java.io.File(context.filesDir, "Recordings"))
            .listFiles()
            ?.filter { f ->
                f.isFile && f.extension.lowercase(Locale.ROOT) in mediaExtensions &&
                        activeRecordings.none { it.state == JobStatus.Running && it.fileName == f.name }
            }
            .orEmpty()

        if (local.isEmpty()) return
        // The network is probed only when there is something to move.
        if (!isShareReachable(share)) return

        var moved = 0

        for (f in local) {
            try {
                openOutputStream(context, share, settings.recordFolder, f.name).use { out ->
                    f.inputStream().use { it.copyTo(out, 8192) }
                }

                // Deletion happens only after both streams closed without an exception.
                f.delete()

                moved++
            } catch (_: Exception) {
                break   // leave the rest in place for the next run
            }
        }

        if (moved > 0) {
            Notifications.load(context)

            // 1 gives "recording", and 3 gives "recordings".
            val message = "📦 $moved recording${if (moved == 1) "" else "s"} moved from the TV to ${share.name}"

            Notifications.add(message, true)

            if (ActivityBridge.overnightUpdating) EventBus.queue.tryEmit(LabeledText(message, true))
        }
    }

    fun startRecording(context: Context, title: String, url: String, live: Boolean, recordUntil: Long): DownloadItem {

        // The launched task keeps the application context, not the caller's.
        val context = context.applicationContext

        startWebAdmin(context!!)

        val prefs = Preferences(context)

        val settings = prefs.getSettings()

        val share = prefs.getNetShares().find { it.id == settings.recordShareId }

        val ext = if (live) {
            "ts"
        } else {
            // "…/v.mkv?x=1" gives "mkv". A last path segment with no dot falls back to "mp4". At most 4
            // characters are kept.
            Uri.parse(url).path.orEmpty().substringAfterLast('/').substringAfterLast('.', "mp4").take(4).ifBlank { "mp4" }
        }

        // Title formatting
        val title2: String = Pattern.compile("""[\\/:*?"<>|\r\n]+""").matcher(title).replaceAll(" ")
        // Colons are replaced by spaces, which is why the time below uses hyphens.
        val cleanTitle: String = title2.trim().take(80)
        val finalTitle = cleanTitle.ifBlank { "Recording" }
        // Date Formatting
        val f = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.UK).format(Date())
        // For example "Match 2024-05-01 20-30.ts" style: title, then "yyyy-MM-dd HH-mm", then the
        // extension.
        val fileName = "$finalTitle $f.$ext"

        val now = System.currentTimeMillis()

        val item = DownloadItem(
            id = UUID.randomUUID().toString(),
            title = title,
            isVideo = live,
            statusMessage = share?.let { it.name + " (network)" + if (settings.recordFolder.isEmpty()) "" else " / " + settings.recordFolder } ?: "this TV",
            fileName = fileName,
            totalBytes = now,
            size = when {
                // An explicit end time wins. Otherwise a live job with 90 record minutes ends at
                // now + 5,400,000 ms. 0 means no end time.
                recordUntil > 0 -> recordUntil
                live && settings.recordMinutes > 0 -> now + settings.recordMinutes * 60_000L
                else -> 0L
            }
        )

        // Index 0 keeps the list newest first.
        activeRecordings.add(0, item)

        // Keep only the most recent few of the finished ones around
        while (activeRecordings.size > 30) {
            // findLast picks the oldest finished item. If every item is running, the loop breaks
            // and the list may stay above 30.
            activeRecordings.findLast { it.state != JobStatus.Running }?.let {
                activeRecordings.remove(it)
            } ?: break
        }

        scope.launch { DownloadTask(context, item, url, share, settings).run() }

        return item
    }

    /** Fire-and-forget download/record with a toast confirming where it's going. */
    fun startAndNotify(context: Context, title: String, url: String, live: Boolean) {

        val noun = if (live) "Recording" else "Downloading"

        // Passing 0 lets the settings' recordMinutes decide the end time for live jobs.
        val item = startRecording(context, title, url, live, 0)

        showToast(context, "$noun $title to ${item.statusMessage}")
    }

    // Posts the text to the main thread
    fun showToast(context: Context, text: String) {
        // Posting to the main looper lets callers on IO threads show toasts.
        Handler(Looper.getMainLooper()).post(DispatchTask(9, context, text))
    }

}
