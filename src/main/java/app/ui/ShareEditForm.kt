package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID

/** The card that adds or edits a network share: name, NAS or PC address, shared folder, username and password. */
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
        ShareTextField(password, "Password", secret = true)
        error.value?.let { Text(it, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
        BrowserRow("Save", "\ud83d\udcbe") {
            // The address and folder are needed; the texts of these two messages are this file's own.
            val address = host.value.trim()
            val folder = shareName.value.trim().trim('/', '\\')
            if (address.isEmpty()) {
                error.value = "Enter the NAS or PC address."
            } else if (folder.isEmpty()) {
                error.value = "Enter the shared folder."
            } else {
                // An edited share keeps its id and domain; a blank name becomes the folder's.
                onSave(NetShare(share?.id ?: UUID.randomUUID().toString(), name.value.trim().ifEmpty { folder }, address, folder,
                    username.value.trim(), password.value, share?.domain ?: ""))
                onDismiss()
            }
        }
        BrowserRow("Cancel", "\u21a9\ufe0f", onClick = onDismiss)
    }
}

/** One line of text input for the share cards, showing [hint] as its label. */
@Composable
fun ShareTextField(state: MutableState<String>, hint: String, secret: Boolean = false) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(hint) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None
    )
}
