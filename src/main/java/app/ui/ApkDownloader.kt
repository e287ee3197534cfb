package app.ui

import android.content.Context
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope

/**
 * Reads an app file from a drive or a share (app.dispatch.f_2 kind 11 starts it on
 * [AppManager.scope] while [H264Parser.staging] is set) into this TV's cache, since the installer
 * reads local files, and hands it to [AppManager.installApp]. [open] gives the file's stream
 * (TaskInvoker kind 9). The staging flag is cleared when the read ends, however it ends.
 */
class ApkDownloader(
    private val context: Context,
    private val open: () -> Any?,
    private val label: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val copy = File(context.cacheDir, "install.apk")
            (open() as InputStream).use { input -> copy.outputStream().use { input.copyTo(it) } }
            AppManager.installApp(context, copy, label)
        } catch (e: Exception) {
            // A failed read is reported like a file that is no app: in the status and as a notice.
            AppManager.status = "Couldn't read $label: " + (e.message?.take(90) ?: e.javaClass.simpleName)
            EventBus.enqueue(LabeledText("⚠️ " + AppManager.status, false))
        } finally {
            H264Parser.staging = false
            H264Parser.stagingLabel = ""
        }
    }
}
