package app.dispatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.ui.Accounts
import app.ui.ChannelGroup
import app.ui.ControlyHub
import app.ui.FreeTvManager
import app.ui.LauncherSettings
import app.ui.Preferences

/**
 * The settings dialogs' buttons that act on three values (SetupItemLambda kinds 4 to 7), picked by
 * [kind]: 13 switches a community channel list on, 15 asks for file access, 16 opens the games
 * folder in a Files app, 17 makes the console folders. These are f_2's bodies of the same numbers
 * as a () -> Unit; f_2 itself is still off the build.
 */
class DeferredAction(private val p1: Any?, private val p2: Any?, private val p3: Any?, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            13 -> {
                val groupId = (p2 as ChannelGroup).groupId
                FreeTvManager.toggleFavourite(p1 as Preferences, groupId, true)
                (p3 as MutableState<Any?>).value = null
            }
            15 -> {
                val sdk = Build.VERSION.SDK_INT
                // Below API 30 this asks for the legacy storage permission. From API 30 it opens a
                // settings screen instead.
                if (sdk < 30) {
                    (p1 as ActivityResultLauncher<String>).launch("android.permission.WRITE_EXTERNAL_STORAGE")
                } else {
                    val context = p2 as Context
                    val uri = Uri.parse("package:" + context.packageName)
                    val intents = listOf(
                        Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri),
                        Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"))
                    // Tries each settings screen until one opens.
                    val opened = intents.any { intent ->
                        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
                    }
                    // The message shows only when no settings screen could be started.
                    if (!opened) {
                        (p3 as MutableState<Any?>).value = "This TV has no screen for giving file access. Choose a network folder instead."
                    }
                }
            }
            16 -> {
                val settings = p1 as LauncherSettings
                val folder = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)
                val message: String? = if (folder == null) {
                    "Plug in the USB drive first."
                } else if (!folder.isDirectory && !folder.mkdirs()) {
                    "The games folder isn't there. Check that access is allowed."
                } else {
                    val context = p2 as Context
                    val root = Environment.getExternalStorageDirectory().path
                    // A folder under the storage root opens as itself ("primary:Games/roms"); any
                    // other folder gets only the storage-root intent.
                    val relative = folder.path.removePrefix(root).trimStart('/')
                    val intents = buildList {
                        if (folder.path.startsWith(root)) {
                            val uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:$relative")
                            add(Intent("android.intent.action.VIEW").setDataAndType(uri, "vnd.android.document/directory"))
                        }
                        add(Intent("android.intent.action.VIEW")
                            .setDataAndType(Uri.parse("content://com.android.externalstorage.documents/root/primary"), "vnd.android.document/root"))
                    }
                    // Tries the folder first, then the storage root, until a Files app opens.
                    val opened = intents.any { intent ->
                        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
                    }
                    // A null result clears any earlier message.
                    if (opened) null else "This device has no Files app to open it with. The folder is " + folder.path
                }
                (p3 as MutableState<Any?>).value = message
            }
            else -> {
                val settings = p1 as LauncherSettings
                val folder = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)
                (p2 as MutableState<Any?>).value = if (folder != null && ControlyHub.createConsoleFolders(folder))
                    "The console folders are in " + folder.path
                else
                    "Couldn't make the folders. Check that the drive is plugged in and access is allowed."
                val counter = p3 as MutableState<Int>
                // The counter goes up on every run, whether or not the folders were made.
                counter.value = counter.value + 1
            }
        }
    }
}
