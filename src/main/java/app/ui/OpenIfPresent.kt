package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Points the games library at the folder [path] on [source] ("usb" for the USB drive, "" or
 * "internal" for this TV's storage, else a saved network share's id), when that folder is there
 * (UsbConnectAction: a typed USB path, or a source at its root). [busy] is true while it is looked
 * for off the main thread: a local folder through Accounts.resolveRomFolder (reading it needs the
 * storage permission [context] is asked about), a share's folder over SMB. Found, [settings] with
 * that source and folder are saved in [prefs], handed to [onResult] and [flag] (the games folder
 * picker) goes false; else [error] says why and the picker stays open. A second call while one
 * looks is ignored.
 */
fun openIfPresent(
    scope: CoroutineScope,
    prefs: Preferences,
    settings: LauncherSettings,
    context: Context,
    source: String,
    path: String,
    onResult: (Any?) -> Any?,
    busy: MutableState<Any?>,
    error: MutableState<Any?>,
    flag: MutableState<Any?>,
) {
    if (busy.value == true) return
    busy.value = true
    error.value = null
    scope.launch {
        val problem = withContext(Dispatchers.IO) {
            try {
                if (Accounts.isLocalSource(source)) {
                    val folder = Accounts.resolveRomFolder(source, path)
                    when {
                        folder == null -> "Plug in the USB drive first."
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED ->
                            "Allow access to USB files on the Network tab first."
                        !folder.isDirectory -> "There is no folder " + folder.path + "."
                        else -> null
                    }
                } else {
                    val share = prefs.getNetShares().firstOrNull { it.id == source }
                    if (share == null) {
                        "That network folder isn't saved any more."
                    } else {
                        // The folder is looked for below the share's own folder, either slash accepted.
                        val at = parseSmbAddress(share.toSmbUrl())
                        val sub = path.replace('/', '\\').trim('\\')
                        val inShare = listOf(at.path, sub).filter { it.isNotEmpty() }.joinToString("\\")
                        val there = SmbConnector.runOnShare(at, credentialsFor(share)) { disk ->
                            inShare.isEmpty() || disk.folderExists(inShare)
                        } as Boolean
                        if (there) null else "There is no folder " + path + " on " + share.name + "."
                    }
                }
            } catch (e: Exception) {
                GuideParser2.describeError(e)
            }
        }
        if (problem == null) {
            val chosen = settings.copy(romSource = source, romFolder = path)
            prefs.saveSettings(chosen)
            onResult(chosen)
            flag.value = false
        } else {
            error.value = problem
        }
        busy.value = false
    }
}
