package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import java.util.EnumSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The two answers of FolderChoiceLambda when the recordings folder on the record share changes
 * from [folder] to [destination] (each relative to the share's top, "" for the top). Kind 0 moves
 * the files and folders in [folder] into [destination] first and switches only when that worked;
 * any other kind switches straight away and leaves the files where they are. Either way the choice
 * in [selectedState] is closed, [progressState] is true while the move runs and [messageState]
 * gets the outcome to show. [context] comes with the values FolderChoiceLambda captures; the move
 * does not need it.
 */
class FolderChoiceAction(
    private val folder: String,
    private val destination: String,
    private val selectedState: MutableState<*>,
    private val settings: LauncherSettings,
    private val onChanged: Function1<*, *>,
    private val context: Context,
    private val store: Preferences,
    private val progressState: MutableState<*>,
    private val scope: CoroutineScope,
    private val messageState: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (selectedState as MutableState<Any?>).value = null
        val message = messageState as MutableState<Any?>
        val change = onChanged as (LauncherSettings) -> Any?
        if (kind != 0) {
            change(settings.copy(recordFolder = destination))
            message.value = "New recordings go to ${destination.ifEmpty { "the top of the share" }}."
            return
        }
        val progress = progressState as MutableState<Any?>
        progress.value = true
        scope.launch {
            val moved = withContext(Dispatchers.IO) { runCatching { moveAll() } }
            progress.value = false
            moved.onSuccess { count ->
                change(settings.copy(recordFolder = destination))
                message.value = "Moved $count ${if (count == 1) "item" else "items"} to ${destination.ifEmpty { "the top of the share" }}."
            }.onFailure {
                // The setting stays on the old folder, where the files still are (some may have moved).
                message.value = "The files couldn't be moved: " + GuideParser2.describeError(it)
            }
        }
    }

    /** Renames every entry of [folder] into [destination] on the record share; returns how many moved. */
    private fun moveAll(): Int {
        val share = store.getNetShares().firstOrNull { it.id == settings.recordShareId }
            ?: throw WrappedIoException("The recordings are saved on this TV, not in a network folder.", null)
        val from = FolderRequest(share.toSmbUrl() + folder.trim('/').let { if (it.isEmpty()) "" else "$it/" }, credentialsFor(share))
        val to = FolderRequest(share.toSmbUrl() + destination.trim('/').let { if (it.isEmpty()) "" else "$it/" }, credentialsFor(share))
        // The same folder again has nothing to move.
        if (from.key.path == to.key.path) return 0
        return SmbConnector.runOnShare(from.key, from.store) { disk ->
            // The new folder and its parents are made when missing, as FolderTask 3 does.
            FolderTask(to, 3)(disk)
            var count = 0
            for (entry in disk.list(from.key.path)) {
                val name = entry.fileName
                if (name == "." || name == "..") continue
                // The new folder may sit inside the old one; it and the folders holding it stay.
                val source = if (from.key.path.isEmpty()) name else from.key.path + "\\" + name
                if (source == to.key.path || to.key.path.startsWith(source + "\\")) continue
                val target = if (to.key.path.isEmpty()) name else to.key.path + "\\" + name
                disk.open(
                    source, EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), EnumSet.noneOf(FileAttributes::class.java),
                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_DELETE),
                    SMB2CreateDisposition.FILE_OPEN, EnumSet.noneOf(SMB2CreateOptions::class.java),
                ).use { it.rename(target, false) }
                count++
            }
            count
        } as Int
    }
}
