/*
 * Checks for a launcher update and leaves the outcome as status text in AppSettings. With the
 * update share set to web, the whole check goes to AppUpdater.checkForUpdate. Otherwise a
 * candidate is found, skipped if its token was already seen, copied to update.apk and read as an
 * app archive. A newer build of this package stays on disk and is recorded as available, while an
 * equal or older build is marked seen and deleted.
 */
package app.ui

import android.content.Context

/**
 * Looks for a newer launcher build and reports the outcome through [AppSettings].
 * With [notifyUser] set, a newer version that was found is also announced on the [EventBus].
 */
class UpdateChecker(private val appContext: Context, private val notifyUser: Boolean) {
    suspend fun check() {
        try {
            val prefs = Preferences(appContext)
            if (prefs.getSettings().updateShareId == "web") { AppUpdater.checkForUpdate(appContext, notifyUser); return }
            val candidate = AppUpdater.findUpdateCandidate(prefs)
            if (candidate == null) { AppSettings.status = "No update file found. Put TVLauncher.apk in the chosen place."; return }
            val seen = appContext.getSharedPreferences("launcher", Context.MODE_PRIVATE)
            // The download is skipped only when no newer version is already recorded and an
            // earlier check stored this exact token, so a pending update is always fetched again.
            if (AppSettings.availableVersionCode == 0L && seen.getString("update_seen", "") == candidate.token) {
                AppSettings.status = "You are up to date (${AppUpdater.getInstalledVersionName(appContext)})."; return
            }
            AppSettings.status = "Downloading ${candidate.name}..."
            val apkFile = java.io.File(appContext.getExternalFilesDir(null) ?: appContext.cacheDir, "update.apk")
            (candidate.open() as java.io.InputStream).use { input -> apkFile.outputStream().use { output -> input.copyTo(output) } }
            val candidateInfo = appContext.packageManager.getPackageArchiveInfo(apkFile.path, 0)
            val untrusted =
                when {
                    candidateInfo == null -> "${candidate.name} is not a usable app file."
                    candidateInfo.packageName != appContext.getPackageName() -> "${candidate.name} is a different app."
                    // An equal or older version code gives null, which leads below to storing the
                    // token and deleting the file.
                    candidateInfo.versionCodeCompat() <= AppUpdater.getInstalledVersionCode(appContext) -> null
                    else -> { 
                        AppSettings.availableVersionCode = candidateInfo.versionCodeCompat()
                        AppSettings.message = candidateInfo.versionName ?: candidateInfo.versionCodeCompat().toString()
                        AppSettings.availableApk = apkFile
                        AppSettings.status = "Version ${AppSettings.message} is available."
                        if (notifyUser) EventBus.enqueue(
                            LabeledText("⬆ Launcher update available: ${AppSettings.message}." +
                                " Install it in Settings, Updates & backup.", true))
                        return // the downloaded apk is kept
                    }
                }
            
            // Unreadable or foreign-package files are not stored as seen, so the same candidate is
            // downloaded and checked again next time.
            if (untrusted != null) { AppSettings.status = untrusted; return }
            seen.edit().putString("update_seen", candidate.token).apply()
            apkFile.delete()
            AppSettings.status = "You are up to date (${AppUpdater.getInstalledVersionName(appContext)})."
        } catch (error: Exception) {
            AppSettings.status = "Couldn't check: ${error.message?.take(90) ?: error.javaClass.simpleName}"
        } finally {
            // Runs on every exit, early returns and caught errors included, so the busy flag is
            // cleared however the check ends.
            AppSettings.busy = false
        }
    }
}
