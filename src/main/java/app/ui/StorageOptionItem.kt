package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.withFocusGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One place the games can be kept, in the "Games are kept on" dialog (GamesDialogLambda kind 1):
 * [label] for the source [id] ("internal", "usb" or a network share's id), the one in use marked.
 * OK closes the dialog ([visibleState] false) and, for another source, makes it the games source
 * with its folder at the top ("" is the TV's ControlyTV/roms). When the games leave one folder on
 * the TV or a drive for another while the old one still holds files, the new settings wait in
 * [selectionState] for the move question (GamesDialogItem); otherwise they are saved through
 * [onResult], and for a network share [extraState] is set, which opens the share's folder picker.
 * A USB drive that isn't plugged in is told in [statusState].
 */
fun StorageOptionItem(
    label: String,
    index: Int,
    id: String,
    visibleState: MutableState<*>,
    settings: LauncherSettings,
    selectionState: MutableState<*>,
    onResult: (LauncherSettings) -> Unit,
    context: Context,
    prefs: Preferences,
    statusState: MutableState<*>,
    scope: CoroutineScope,
    extraState: MutableState<*>,
): (Any?, Composer, Int) -> Unit = { _, composer, _ -> composer.call {
    // An empty source is the TV's own storage.
    val current = settings.romSource.ifEmpty { "internal" }
    val modifier = if (index == 0) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth()
    GuideParser2.optionCard(label, if (id == current) "In use" else null, modifier) {
        @Suppress("UNCHECKED_CAST")
        (visibleState as MutableState<Any?>).value = false
        if (id != current) {
            val next = settings.copy(romSource = id, romFolder = "")
            scope.launch {
                // Listing the old folder may be slow on a drive, so it is read on the IO dispatcher.
                val oldFolder = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)
                val newFolder = Accounts.resolveRomFolder(id, "")
                val hasFiles = oldFolder != null && newFolder != null && oldFolder != newFolder &&
                    withContext(Dispatchers.IO) { oldFolder.walkTopDown().any { it.isFile } }
                @Suppress("UNCHECKED_CAST")
                if (id == "usb" && newFolder == null) {
                    (statusState as MutableState<Any?>).value = "Plug in the USB drive, then choose it again."
                } else if (hasFiles) {
                    (selectionState as MutableState<Any?>).value = next
                } else {
                    onResult(next)
                    if (!Accounts.isLocalSource(id)) (extraState as MutableState<Any?>).value = true
                }
            }
        }
    }
} }
