package app.ui

import android.content.Context

/**
 * Removes [packageName]: over Wireless Debugging with `pm uninstall` when that is switched on and
 * available, otherwise through the system's own confirmation dialog. The outcome is left in
 * [AppManager.status], and [AppManager.lock] is cleared when done.
 *
 * @param appContext application context.
 * @param packageName id of the package to remove.
 */
suspend fun removePackage(
    appContext: Context,
    packageName: String,
) {
    try {
        if (Preferences(appContext).getSettings().adbControl) {
            if (AdbConnector.isDebuggingReady(appContext)) {
                val output =
                    runCatching {
                        // Any failure of the shell call counts as empty output and falls through
                        // to the system dialog.
                        AdbConnector.runWithTimeout(appContext, 120L) { it.shell("pm uninstall $packageName").output }
                    }.getOrDefault("")
                // Only output containing "Success" counts as removed; otherwise the dialog path
                // runs.
                if (output.contains("Success")) {
                    AppManager.status = "Removed $packageName."
                    Notifications.add("\u2705 Removed: $packageName", true)
                    return
                }
            }
        }

        val installer = appContext.packageManager.packageInstaller
        // The system shows its own dialog; the status comes back through the IntentSender.
        installer.uninstall(
            packageName,
            AppManager.createStatusIntent(appContext, packageName.hashCode(), "uninstall"),
        )
        // This only says the dialog was opened; the result arrives later through the IntentSender.
        AppManager.status = "Confirm the removal on the TV screen."
    } catch (e: Exception) {
        // Capped at 90 characters; with no message, the exception's class name is shown.
        AppManager.status =
            "Couldn't remove it: " + (e.message?.take(90) ?: e.javaClass.simpleName)
    } finally {
        // Cleared on every path, including the early return and a thrown exception.
        AppManager.lock = false
    }
}
