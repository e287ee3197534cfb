/*
 * Draws the add-or-edit card for a network share and checks it on Save. The caller owns the five
 * text states and the error state, so what is typed outlives this card's recomposition and the
 * caller chooses the starting values. Only the folder-listing state (listing, listError, found) is
 * remembered here. The listing button and Save both trim the address and write to the same error
 * state. Save hands a NetShare to onSave before onDismiss closes the card, and ShareTextField
 * draws each input.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID

/**
 * The card that adds or edits a network share: name, NAS or PC address, shared folder, username and
 * password; it can ask the computer for its shared folders to pick the folder from.
 */
@Composable
fun ShareEditForm(
    title: String,
    onSave: (NetShare) -> Unit,
    share: NetShare?,
    onDismiss: () -> Unit,
    name: MutableState<String>,
    host: MutableState<String>,
    shareName: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    error: MutableState<String?>,
) {
    Column(
        Modifier.width(600.dp)
            .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        ShareTextField(name, "Name, e.g. Films")
        ShareTextField(host, "NAS or PC address, e.g. 192.168.0.30")
        ShareTextField(shareName, "Shared folder, e.g. Films or Media/Movies")
        ShareTextField(username, "Username (leave empty for guest)")
        // The password is only masked on screen; the state keeps the characters as typed.
        ShareTextField(password, "Password", secret = true)
        // The computer's shared folders, listed with the username and password above (StateAction 5:
        // SharerApi through LoadFoldersCoroutine); picking one fills in the shared folder.
        val scope = rememberCoroutineScope()
        // listing switches the button's label, listError holds a failure text to show, and found
        // holds the folder names the computer returned.
        val listing = remember { mutableStateOf(false) }
        val listError = remember { mutableStateOf("") }
        val found = remember { mutableStateOf(emptyList<String>()) }
        BrowserRow(if (listing.value) "Asking it for its shared folders\u2026" else "Show its shared folders", "\ud83d\udd0d") {
            val address = host.value.trim()
            val at = runCatching { parseSmbAddress("smb://$address") }.getOrNull()
            if (address.isEmpty() || at == null) {
                error.value = "Enter the NAS or PC address."
            } else {
                error.value = null
                val computer = SharerInfo(address, at.host, name.value.trim(), null, at)
                // StateAction is built and invoked at once, on this click.
                StateAction(scope, listing, listError, computer, username, password, found, 5)()
            }
        }
        if (listError.value.isNotEmpty()) Text(listError.value, color = Color(0xFFFF8A8A), fontSize = 15.sp)
        if (found.value.isNotEmpty()) {
            // Capped at 220 dp, so a long folder list scrolls inside the card.
            LazyColumn(Modifier.heightIn(max = 220.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(found.value) { folder ->
                    val chosen = shareName.value.trim().trim('/', '\\') == folder
                    // The tick marks the folder matching the typed one after spaces and slashes
                    // are trimmed: a typed "/Films/" ticks "Films".
                    BrowserRow(folder, if (chosen) "\u2705" else iconFor(PlaceKind.Folder)) {
                        // Picking only fills the field; nothing is saved until Save.
                        shareName.value = folder
                    }
                }
            }
        }
        // Shows the latest message from either the listing button or Save.
        error.value?.let { Text(it, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
        BrowserRow("Save", "\ud83d\udcbe") {
            // The address and folder are needed; the texts of these two messages are this file's own.
            val address = host.value.trim()
            // Both kinds of slash are stripped from the ends, so "\Media/Movies/" is saved as
            // "Media/Movies".
            val folder = shareName.value.trim().trim('/', '\\')
            // The address is checked first, so with both fields empty only its message shows.
            if (address.isEmpty()) {
                error.value = "Enter the NAS or PC address."
            } else if (folder.isEmpty()) {
                error.value = "Enter the shared folder."
            } else {
                // An edited share keeps its id and domain; a blank name becomes the folder's.
                onSave(NetShare(share?.id ?: UUID.randomUUID().toString(), name.value.trim().ifEmpty { folder }, address, folder,
                    username.value.trim(), password.value, share?.domain ?: ""))
                // Reached only after onSave, so a failed check leaves the card open with its
                // message; the username is saved trimmed, the password as typed.
                onDismiss()
            }
        }
        // Cancel closes without onSave; the typed values stay in the caller's states.
        BrowserRow("Cancel", "\u21a9\ufe0f", onClick = onDismiss)
    }
}

/** One line of text input for the share cards, showing [hint] as its label. */
@Composable
fun ShareTextField(state: MutableState<String>, hint: String, secret: Boolean = false) {
    // Each keystroke is written straight into state, and singleLine keeps the field to one line.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(hint) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None
    )
}
