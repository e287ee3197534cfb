package app.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.os.Build
import androidx.compose.runtime.mutableStateOf
import com.bribenex.tvlauncher.UpdateReceiver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs installs and removals one at a time. `lock` is set before each background job, and a
 * request that arrives while it is set returns without doing anything.
 */
object AppManager {
    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later installs and removals
     * can still launch.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The on-screen status of the last install or removal; Compose state, so readers recompose. */
    private val statusState = mutableStateOf("")
    var status: String
        get() = statusState.value
        set(value) { statusState.value = value }

    /** Set while an install or removal runs. */
    @Volatile var lock: Boolean = false

    fun createStatusIntent(
        context: Context,
        requestCode: Int,
        kind: String
    ): IntentSender {
        // Android 12 (S) and later require an explicit mutability flag. MUTABLE lets the system
        // add its status extras to the broadcast.
        val flags =
            PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        val intent = Intent(context, UpdateReceiver::class.java)
            .setAction("com.example.tvlauncher.UPDATE_STATUS")
            .putExtra("kind", kind)
        // A request code that matches an earlier one reuses that PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its "kind" extra.
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flags,
        ).intentSender
    }

    fun installApp(
        context: Context,
        file: File,
        label: String,
    ) {
        val appContext = context.applicationContext
        // The lock is checked before the archive is read, so a busy install keeps its own status
        // text.
        if (lock) return
        // Null means the file is not a readable package. The failure is reported and the lock is
        // never taken.
        val packageInfo = appContext.packageManager.getPackageArchiveInfo(file.path, 0) ?: run {
            status = "$label is not a usable app file."
            EventBus.enqueue(LabeledText("⚠️ $status", false))
            return
        }
        lock = true
        // Falls back to the package name when the archive carries no application info.
        val name = packageInfo.applicationInfo?.let {
            appContext.packageManager.getApplicationLabel(it)
        }?.toString() ?: packageInfo.packageName
        status = "Installing $name..."
        scope.launch { installAppFile(appContext, packageInfo, file) }
    }

    fun listUserApps(context: Context): List<LabeledChoice> {
        val packageManager = context.packageManager
        return packageManager.getInstalledApplications(0)
            .filter {
                // Lists only non-system apps other than this launcher, the same set removeApp
                // accepts.
                it.flags and ApplicationInfo.FLAG_SYSTEM == 0 &&
                    it.packageName != context.packageName
            }
            .map {
                LabeledChoice(
                    id = it.packageName,
                    label = packageManager.getApplicationLabel(it).toString(),
                    subtitle = runCatching {
                        packageManager.getPackageInfo(it.packageName, 0).versionName
                    }.getOrNull().orEmpty(),
                )
            }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER, LabeledChoice::label))
    }

    fun removeApp(context: Context, packageName: String) {
        val appContext = context.applicationContext
        if (packageName == appContext.packageName) {
            status = "This launcher can't remove itself."
            return
        }
        val app = runCatching {
            appContext.packageManager.getApplicationInfo(packageName, 0)
        }.getOrNull()
        // Self and system apps are refused before the lock check, so these messages appear even
        // while another job runs.
        if (app == null || app.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
            status = "That app can't be removed."
            return
        }
        if (lock) return
        lock = true
        status = "Removing $packageName..."
        scope.launch(
            block = { removePackage(appContext, packageName) },
        )
    }
}

/**
 * Installs the app in [file] through the system's package installer, which asks the user to
 * confirm on screen; the outcome comes back to UpdateReceiver as kind "install". The status is
 * left in [AppManager.status], and [AppManager.lock] is cleared when done.
 *
 * @param appContext application context.
 * @param packageInfo what the archive says about the app inside it.
 * @param file the app file to install.
 */
fun installAppFile(
    appContext: Context,
    packageInfo: PackageInfo,
    file: File,
) {
    var sessionId = -1
    try {
        val installer = appContext.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(packageInfo.packageName)
        sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            file.inputStream().use { input ->
                session.openWrite("app", 0, file.length()).use { output ->
                    input.copyTo(output)
                    // Flush the written file to disk before commit.
                    session.fsync(output)
                }
            }
            // The session id is the request code, so each session has its own PendingIntent.
            session.commit(AppManager.createStatusIntent(appContext, sessionId, "install"))
        }
        // This only says the dialog was opened; the result arrives later through the IntentSender.
        AppManager.status = "Confirm the install on the TV screen."
    } catch (e: Exception) {
        if (sessionId != -1) runCatching { appContext.packageManager.packageInstaller.abandonSession(sessionId) }
        // Capped at 90 characters; with no message, the exception's class name is shown.
        AppManager.status =
            "Couldn't install it: " + (e.message?.take(90) ?: e.javaClass.simpleName)
    } finally {
        AppManager.lock = false
    }
}
