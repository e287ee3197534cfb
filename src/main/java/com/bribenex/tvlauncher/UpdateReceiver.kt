package com.bribenex.tvlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import app.ui.AppSettings
import app.ui.AppManager
import app.ui.EventBus
import app.ui.LabeledText

/**
 * Receives the result of a package install or uninstall session. When the
 * installer needs the user's confirmation its screen is started; every other
 * result is reported through [reportStatus].
 */
class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // A missing "kind" extra counts as an update, so its result goes to AppSettings instead of
        // the on-screen status.
        val kind = intent.getStringExtra("kind") ?: "update"
        // -1 is no PackageInstaller status, so an intent without EXTRA_STATUS is reported as a
        // failure.
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // The installer asks the user to confirm first.
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                // A receiver has no activity task of its own, so the screen needs NEW_TASK; any
                // failure to start it is swallowed and nothing is reported.
                confirm?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                runCatching { ctx.startActivity(confirm) }
            }
            PackageInstaller.STATUS_SUCCESS -> {
                if (kind == "uninstall") {
                    // A missing package name still reports, as "Removed .".
                    val pkg = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME).orEmpty()
                    reportStatus(kind, "Removed $pkg.", true)
                } else {
                    reportStatus(kind, "Installed.", true)
                }
            }
            else -> {
                val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                    ?: "cancelled"
                reportStatus(kind, "It didn't finish: $msg", false)
            }
        }
    }

    companion object {
        /** Update results go to [AppSettings]; any other result becomes the
         *  status message and is posted with a success or warning mark. */
        @JvmStatic
        fun reportStatus(kind: String, message: String, success: Boolean) {
            // Only "update" skips the event bus; "uninstall" and any other kind are posted.
            if (kind == "update") {
                AppSettings.status = message
            } else {
                AppManager.status = message
                EventBus.enqueue(LabeledText((if (success) "\u2705 " else "\u26a0\ufe0f ") + message, success))
            }
        }
    }
}
