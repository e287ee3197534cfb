/*
 * Runs one fixed action, chosen by taskId, each time it is invoked as a no-argument function. The
 * actions are a check-in POST, a key event sent through AdbConnector, launching a RetroArch
 * package, clearing stored sign-in values, and starting an update install or check. Ids 4 and 5
 * share the install path, and any other id falls back to an update check.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class BackgroundTaskRunner(private val taskId: Int, private val context: Context) : () -> Unit {
    override fun invoke() {
        when (taskId) {
            0 -> {
                runCatching {
                    // Locking on CheckInPrefs stops this read of the preferences from overlapping
                    // other code that locks on the same object.
                    val s = kotlin.synchronized(CheckInPrefs) {
                        val r = CheckInPrefs(context)
                        IdentityStore.buildIdentityJson(r, AppUpdater.getInstalledVersionName(context), System.currentTimeMillis())
                    }
                    // A null identity JSON means nothing is sent.
                    if (s != null) {
                        val request = Request.Builder()
                            .url("https://checkin.example/api/checkin")
                            .post(s.toByteArray().toRequestBody("application/json".toMediaType()))
                            .build()
                        // Blocks the calling thread, and the response is closed at once to free
                        // the connection; runCatching swallows network failures.
                        CheckInPrefs.httpClient.newCall(request).execute().close()
                    }
                }
            }
            1 -> {
                runCatching { AdbConnector.runWithTimeout(context, 8L, KeyEventSender(223, false)) }
            }
            2 -> {
                val pkg = RetroArchLauncher.findInstalledPackage(context) ?: return
                // Prefers the TV (leanback) launch intent and falls back to the normal launcher
                // intent; if neither exists, nothing happens.
                val intent = context.packageManager.getLeanbackLaunchIntentForPackage(pkg)
                    ?: context.packageManager.getLaunchIntentForPackage(pkg) ?: return
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
                runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }
            3 -> {
                Preferences(context).apply { saveString("totp_secret", ""); saveString("totp_pending", ""); saveString("totp_last", "0") }
                prefsSaves.intValue++
                Toast.makeText(context, "Reset. The next sign-in from outside shows a new QR code.", Toast.LENGTH_LONG).show()
            }
            4, 5 -> { AppUpdater.installDownloadedUpdate(context) }
            else -> { AppUpdater.startUpdateCheck(context, false) }
        }
    }
}
