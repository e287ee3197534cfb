package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Picks a folder on [share]: [current] is the folder shown, relative to the share ("" is its top),
 * and [folders] its sub-folders (null while they load). Its new-folder row clears [newFolderName]
 * and sets [showNewFolder].
 */
@Composable
fun FolderPickerContent(
    share: NetShare,
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
    folders: State<List<String>?>,
    current: MutableState<String>,
    newFolderName: MutableState<String>,
    showNewFolder: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    Column(
        Modifier.width(660.dp).background(AppTheme.colors().surface, RoundedCornerShape(22.dp)).padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(share.name + if (current.value.isEmpty()) "" else "/" + current.value, color = Color.White, fontSize = 20.sp,
            fontWeight = FontWeight.Medium, maxLines = 1)
        error.value?.let { Text(it, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
        val list = folders.value
        LazyColumn(Modifier.heightIn(max = 330.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (current.value.isNotEmpty()) {
                item {
                    BrowserRow("Up", "\u2b06\ufe0f") {
                        error.value = null
                        current.value = current.value.substringBeforeLast('/', "")
                    }
                }
            }
            if (list == null) {
                item { Text("Opening\u2026", color = AppTheme.colors().secondaryText, fontSize = 16.sp) }
            } else {
                items(list) { folder ->
                    BrowserRow(folder, iconFor(PlaceKind.Folder)) {
                        error.value = null
                        current.value = if (current.value.isEmpty()) folder else current.value + "/" + folder
                    }
                }
            }
            // The new-folder row (FolderItemContent 1) clears the name and opens the new-folder dialog.
            item {
                val newFolderRow = remember { FolderItemContent(1, newFolderName, showNewFolder) }
                newFolderRow(this, currentComposer, 0)
            }
        }
        // Choosing closes the picker too (it stayed open over the setting, and only its Cancel closed it).
        BrowserRow("Choose this folder", "\u2705") { onPick(current.value); onDismiss() }
        BrowserRow("Cancel", "\u21a9\ufe0f", onClick = onDismiss)
    }
}
