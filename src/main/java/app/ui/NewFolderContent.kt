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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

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
        // StateAction 2 checks the name, closes this dialog and makes the folder (CreateFolderTask);
        // refresh goes up after every attempt, so the picker lists the folder again.
        val create = remember { StateAction(scope, newFolderName, showNewFolder, share, current, error, refresh, 2) }
        BrowserRow("Create", "\ud83d\udcbe", onClick = create)
        BrowserRow("Cancel", "\u21a9\ufe0f") { showNewFolder.value = false }
    }
}
