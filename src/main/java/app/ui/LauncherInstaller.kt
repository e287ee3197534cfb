/*
 * Installs the APK file as an app update. It tries ADB first when ADB control is on and debugging
 * is ready, and otherwise uses a PackageInstaller session whose result comes back as a broadcast
 * to UpdateReceiver. Progress and errors reach the user through AppSettings.status, and install()
 * clears AppSettings.busy when it finishes.
 */
package app.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import com.bribenex.tvlauncher.UpdateReceiver
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

class LauncherInstaller(private val app: Context, private val apkFile: File) {

    /**
     * busy is cleared whether the install succeeds, reports an error or is cancelled.
     */
    suspend fun install() {
        try {
            installPackage()
        } finally {
            AppSettings.busy = false
        }
    }

    private suspend fun installPackage() {
        // Stays -1 until a session exists, so the catch abandons only a session that was really
        // created.
        var sessionId = -1
        try {
            // With ADB control enabled, try installing over ADB first and fall back to the package installer
            if (Preferences(app).getSettings().adbControl && AdbConnector.isDebuggingReady(app)) {
                // Any ADB failure becomes an empty result and falls through to the package
                // installer, but cancellation is rethrown so the coroutine still stops.
                val adbResult = runCatching {
                    val apkPath = apkFile.absolutePath
                    AdbConnector.runWithTimeout(app, 180L) { AdbConnector.installApk(it, apkPath) }
                }.onFailure { if (it is CancellationException) throw it }.getOrDefault("")
                if (adbResult.startsWith("Success")) {
                    AppSettings.status = "Installed. The launcher restarts."
                    return
                }
            }
            val installer = app.packageManager.packageInstaller
            sessionId = installer.createSession(
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            )
            installer.openSession(sessionId).use { session ->
                apkFile.inputStream().use { input ->
                    session.openWrite("launcher", 0, apkFile.length()).use { output ->
                        input.copyTo(output)
                        // Flushes the written bytes to storage before commit.
                        session.fsync(output)
                    }
                }
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
                // Using sessionId as the request code keeps one PendingIntent per session, so
                // FLAG_UPDATE_CURRENT does not overwrite another session's callback.
                val callback = PendingIntent.getBroadcast(
                    app, sessionId,
                    Intent(app, UpdateReceiver::class.java).setAction("com.example.tvlauncher.UPDATE_STATUS"),
                    flags,
                )
                session.commit(callback.intentSender)
            }
            // Commit only hands over the session; the outcome arrives later at UpdateReceiver.
            AppSettings.status = "Confirm the install on the TV screen."
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (sessionId != -1) runCatching { app.packageManager.packageInstaller.abandonSession(sessionId) }
            val reason = e.message?.take(90) ?: e.javaClass.simpleName
            AppSettings.status = "Couldn't install: $reason"
        }
    }
}
