/*
 * Draws one of three dialogs chosen by kind. The same untyped parameters mean different things in
 * each dialog: an API key entry for a chat provider, a menu for one app, and Plex server setup
 * with sign-in. The Plex buttons call savePlexServer and disconnectPlex, which write the server
 * settings through CameraSaver and put progress text in a message state that the dialog shows. The
 * helpers below supply the per-provider key hint, a modifier that keeps remote focus inside a
 * dialog, and the app menu's row button.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.withFocusGroup

// kind: 0 = API key dialog, 1 = app menu, else = Plex settings.
@Suppress("UNCHECKED_CAST")
@Composable
internal fun SettingsContent(kind: Int, provider: Any, hasKey: Boolean, onChange: Any, onCancel: () -> Unit, valueState: Any) {
    // Each branch casts provider, onChange and valueState to the types it needs, so passing types
    // that don't match kind fails at these casts.
    when (kind) {
        0 -> {
            val chatProvider = provider as ChatProvider
            val onSave = onChange as (String) -> Unit
            val keyState = valueState as MutableState<String>
            Column(
                Modifier.width(640.dp)
                    .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                    .padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("${chatProvider.name} API key", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                Text(keyInstructions(chatProvider), color = AppTheme.colors().secondaryText, fontSize = 15.sp)
                Text("Easier: paste it on the web page (Ask AI, API key) instead of typing it here.", color = AppTheme.colors().secondaryText, fontSize = 14.sp)
                // The field edits keyState directly, and nothing is saved until Save key is
                // pressed.
                GuideParser2.hintTextField(value = keyState.value, onValueChange = { keyState.value = it }, hint = if (hasKey) "A key is saved. Type a new one to replace it" else "Paste or type the key", modifier = Modifier.fillMaxWidth().withFocusGroup(), imeAction = ImeAction.Done)
                // Saving and removing both close the dialog through onCancel after the callback
                // runs.
                DialogButton("Save key") { onSave(keyState.value); onCancel() }
                // Removal is signalled by calling onSave with an empty string.
                if (hasKey) DialogButton("Remove saved key") { onSave(""); onCancel() }
                DialogButton("Cancel", onCancel)
            }
        }
        1 -> {
            val app = provider as AppEntry
            // Only this dialog traps focus, so D-pad moves cannot leave the app menu.
            Column(
                focusTrapModifier(true).width(380.dp)
                    .background(AppTheme.colors().surface.copy(alpha = 0.9f), RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(app.label, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 8.dp))
                // In this branch, hasKey means the app is already on Home, and the add/remove
                // toggle is wired to onCancel.
                IconLabelButton(if (hasKey) "Remove from Home" else "Add to Home", onCancel)
                // onChange and valueState hold the App info and Uninstall actions here.
                IconLabelButton("App info", onChange as () -> Unit)
                IconLabelButton("Uninstall", valueState as () -> Unit)
            }
        }
        else -> {
            // In the Plex branch, onChange carries the message state and valueState carries the
            // typed server address.
            val prefs = provider as Preferences
            val serverState = valueState as MutableState<String>
            val messageState = onChange as MutableState<String?>
            Column(
                Modifier.width(660.dp)
                    .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("\uD83C\uDF9E\uFE0F  Plex", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                Text("Server address, for example http://192.168.0.10:32400", color = AppTheme.colors().secondaryText, fontSize = 15.sp)
                GuideParser2.hintTextField(value = serverState.value, onValueChange = { serverState.value = it }, hint = "http://192.168.0.10:32400", modifier = Modifier.fillMaxWidth().withFocusGroup(), imeAction = ImeAction.Done)
                // In this branch, hasKey selects between the signed-in text in green and the plain
                // not-signed-in text.
                Text(if (hasKey) "\u2713 Signed in to Plex" else "Not signed in yet", color = if (hasKey) Color(0xFF7BE28F) else AppTheme.colors().secondaryText, fontSize = 16.sp)
                // The link code and sign-in status come from PlexAuth's shared states and are
                // hidden while they are empty.
                if (PlexAuth.codeState.value.length > 0) Text("Code:  ${PlexAuth.codeState.value}", color = AppTheme.colors().accent, fontSize = 34.sp, fontWeight = FontWeight.Bold)
                if (PlexAuth.statusState.value.length > 0) Text(PlexAuth.statusState.value, color = AppTheme.colors().secondaryText, fontSize = 15.sp)
                // PlexAuth.start receives prefs, and its progress appears through the code and
                // status texts above.
                DialogButton("Sign in with plex.tv/link") { PlexAuth.start(prefs) }
                DialogButton("Save and test") { savePlexServer(prefs, serverState, messageState) }
                messageState.value?.let { Text(it, color = Color.White, fontSize = 15.sp) }
                DialogButton("Disconnect") { disconnectPlex(prefs, serverState, messageState) }
                DialogButton("Close", onCancel)
            }
        }
    }
}

/** Where the viewer makes a key for [provider]'s service, shown in the API key dialog. */
internal fun keyInstructions(provider: ChatProvider): String = when (provider) {
    // The when has no else branch, so every ChatProvider value must be listed here for this to
    // compile.
    ChatProvider.Claude -> "Make a key at console.anthropic.com (Settings, API keys) and copy it here."
    ChatProvider.ChatGPT -> "Make a key at platform.openai.com/api-keys and copy it here."
    ChatProvider.Gemini -> "Make a key at aistudio.google.com/apikey and copy it here."
}

/** Keeps the remote's focus inside the dialog while [trap] is set. */
@OptIn(ExperimentalComposeUiApi::class)
internal fun focusTrapModifier(trap: Boolean): Modifier =
    if (trap) Modifier.focusProperties { exit = { FocusRequester.Cancel } }.focusGroup() else Modifier

/** One row of the app menu: a focusable button with its label. */
@Composable
internal fun IconLabelButton(label: String, onClick: () -> Unit) {
    // Gives the menu rows the same look and behaviour as DialogButton; no icon is passed.
    DialogButton(label, onClick)
}

/** "Save and test": keeps the signed-in token, saves the typed address and tests it off the UI thread. */
internal fun savePlexServer(prefs: Preferences, serverState: MutableState<String>, messageState: MutableState<String?>) {
    // The saved config is read first, so the current token and client id carry over with the new
    // address.
    val saved = AppKit.plexConfig(prefs)
    CameraSaver.savePlexServer(prefs, ServerConfig2(serverState.value.trim().trimEnd('/'), saved.token, saved.clientId))
    messageState.value = "Testing..."
    // The test runs on a new plain thread. DispatchTask is given code 7, prefs and the message
    // state, which the unchecked cast widens to MutableState<Any?>.
    @Suppress("UNCHECKED_CAST")
    Thread(DispatchTask(7, prefs, messageState as MutableState<Any?>)).start()
}

/** "Disconnect": forgets the Plex server and token (the client id stays). */
internal fun disconnectPlex(prefs: Preferences, serverState: MutableState<String>, messageState: MutableState<String?>) {
    // The client id is read from the saved config and reused, while the address and token are
    // written as empty strings.
    CameraSaver.savePlexServer(prefs, ServerConfig2("", "", AppKit.plexConfig(prefs).clientId))
    // Clearing serverState also empties the address field in the open dialog.
    serverState.value = ""
    // PlexAuth.status is cleared, while PlexAuth.codeState is left unchanged.
    PlexAuth.status = ""
    messageState.value = "Disconnected from Plex."
}
