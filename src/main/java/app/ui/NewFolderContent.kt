package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Asks for a name and makes that folder in [current] on [share]; a failure is shown in [error]. */
@Composable
fun NewFolderContent(
    newFolderName: MutableState<String>,
    scope: CoroutineScope,
    showNewFolder: MutableState<Boolean>,
    share: NetShare,
    current: MutableState<String>,
    error: MutableState<String?>,
    refresh: MutableState<Int>,
) {
    Column(
        Modifier.width(520.dp).background(AppTheme.colors().surface, RoundedCornerShape(22.dp)).padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("New folder", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        ShareTextField(newFolderName, "Folder name")
        BrowserRow("Create", "\ud83d\udcbe") {
            val name = newFolderName.value.trim().trim('/', '\\')
            if (name.isNotEmpty()) {
                showNewFolder.value = false
                scope.launch {
                    val url = share.toSmbUrl() + (if (current.value.isEmpty()) "" else current.value + "/") + name
                    // Operation 2 of FolderTask makes the folder.
                    val made = runCatching {
                        withContext(Dispatchers.IO) {
                            val request = FolderRequest(url, credentialsFor(share))
                            SmbConnector.runOnShare(request.key, request.store, FolderTask(request, 2))
                        }
                    }
                    error.value = made.exceptionOrNull()?.let { it.message ?: "Couldn't make the folder." }
                    refresh.value = refresh.value + 1
                }
            }
        }
        BrowserRow("Cancel", "\u21a9\ufe0f") { showNewFolder.value = false }
    }
}
