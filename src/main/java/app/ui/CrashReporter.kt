package app.ui

import android.os.Build
import com.bribenex.tvlauncher.LauncherApp
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

internal class CrashReporter(
    private val launcher: LauncherApp,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    /**
     * Writes a report to the crashes folder, then always passes the exception on to the previous
     * handler, if one was set.
     */
    override fun uncaughtException(thread: Thread, e: Throwable) {
        try {
            val time = System.currentTimeMillis()
            val trace = StringWriter().also { e.printStackTrace(PrintWriter(it)) }.toString().take(20000)
            // If the package lookup fails, the version fields print as null and the report is
            // still written.
            val info = try { launcher.packageManager.getPackageInfo(launcher.packageName, 0) } catch (_: Throwable) { null }
            val report = buildString {
                appendLine("Time: ${Date(time)}")
                appendLine("Thread: ${thread.name}")
                appendLine("Launcher: ${info?.versionName} (build ${info?.let { packageVersionCode(it) }})")
                appendLine("Android: ${Build.VERSION.RELEASE}")
                appendLine()
                append(trace)
            }
            val dir = File(launcher.filesDir, "crashes").apply { mkdirs() }
            // The file name uses the same timestamp as the Time line, so names order by crash
            // time.
            File(dir, "crash-$time.txt").writeText(report)
            // Prune the crashes folder.
            val dir2 = File(launcher.filesDir, "crashes").apply { mkdirs() }
            dir2.listFiles()?.let { files ->
                files.sortedBy { it.lastModified() }.reversed().drop(30).forEach { it.delete() }
            }
        } catch (_: Throwable) {}
        // Failures while writing or pruning are swallowed so they never stop the previous handler
        // from running.
        previousHandler?.uncaughtException(thread, e)
    }
}
