package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/** Settings screens for the Xtream IPTV login and the weather location. */
object GuideParser2 {

    /** Reads a remembered boolean state. */
    fun readFlagState(state: MutableState<Boolean>): Boolean = state.value
    /** Reads a remembered boolean state. */
    fun readToggleState(state: MutableState<Boolean>): Boolean = state.value

    /** Section header. */
    @Composable fun sectionHeader(text: String) {
        Text(text, color = AppTheme.colors().highlight, fontSize = 15.sp, modifier = Modifier.padding(top = 10.dp), letterSpacing = 1.5.sp)
    }

    /** Lets the user save, test or remove the Xtream IPTV login. */
    @Composable fun xtreamLoginScreen(existing: IptvConfig, onSave: (IptvConfig) -> Unit, onDone: () -> Unit) {
        // The fields are seeded from existing only on first composition, so a later existing value
        // does not reset them.
        val server = remember { mutableStateOf(existing.server) }
        val user = remember { mutableStateOf(existing.username) }
        val password = remember { mutableStateOf(existing.password) }
        val status = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier.fillMaxSize().padding(top = 24.dp)) {
            // Weight 1 takes the remaining height, which keeps the action bar at the bottom.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                sectionHeader("IPTV (Xtream login)")
                hintTextField(server.value, { newValue -> server.value = newValue }, "Server address, e.g. http://example.com:8080", Modifier.width(620.dp).withFocusGroup())
                hintTextField(user.value, { newValue -> user.value = newValue }, "Username")
                hintTextField(password.value, { newValue -> password.value = newValue }, "Password", isPassword = true, imeAction = ImeAction.Done)
                status.value?.let { Text(it, color = AppTheme.colors().highlight, fontSize = 16.sp) }
            }
            actionBar(arrayOf(
                ActionItem("💾", "Save & test") {
                    // Clears any earlier message before a new save.
                    status.value = null
                    scope.launch {
                        // All three fields are trimmed before onSave runs inside the screen's
                        // coroutine scope, including the password.
                        onSave(IptvConfig(server.value.trim(), user.value.trim(), password.value.trim()))
                    }
                },
                ActionItem("🗑", "Remove") { server.value = ""; user.value = ""; password.value = ""; status.value = null; onSave(IptvConfig("", "", "")) },
                ActionItem("✔", "Done", onDone)
            ))
        }
    }

    /** Searches for a town to set the weather location. */
    @Composable fun weatherScreen(currentName: String, onChoose: (PlaceResult) -> Unit, onCancel: () -> Unit) {
        val query = remember { mutableStateOf("") }
        // Null means no search has finished yet, and an empty list means nothing matched. Neither
        // shows any cards.
        val matches = remember { mutableStateOf<List<PlaceResult>?>(null) }
        val searchError = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        val keyboardController = LocalSoftwareKeyboardController.current
        // Shared by the keyboard Search key and the Search button. A blank query only hides the
        // keyboard. Otherwise, old matches and errors are cleared before the lookup, and any
        // thrown error becomes the single message "Search failed."
        val search: () -> Unit = {
            keyboardController?.hide()
            val name = query.value.trim()
            if (name.isNotEmpty()) { matches.value = null; searchError.value = null; scope.launch { try { matches.value = WeatherLookup.findPlaces(name) } catch (e: Throwable) { searchError.value = "Search failed." } } }
            Unit
        }
        Column(modifier = Modifier.fillMaxSize().padding(top = 24.dp)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                sectionHeader("Weather location")
                Text("Currently: $currentName", color = AppTheme.colors().secondaryText, fontSize = 16.sp)
                hintTextField(query.value, { newValue -> query.value = newValue }, "Type a town or city", Modifier.width(620.dp).withFocusGroup(), imeAction = ImeAction.Search, onImeAction = search)
                searchError.value?.let { Text(it, color = AppTheme.colors().highlight, fontSize = 16.sp) }
                // Picking a card hands that place to onChoose. This screen does not store it.
                matches.value?.forEach { place -> optionCard(place.displayName(), null, onClick = { onChoose(place) }) }
            }
            actionBar(arrayOf(ActionItem("🔍", "Search", search), ActionItem("✖", "Cancel", onCancel)))
        }
    }
}
