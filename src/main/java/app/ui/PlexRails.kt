package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plex on Home, once a server and its token are saved (Settings > ⚙ Plex settings): chips for On
 * Deck, Recently added and the server's film and show libraries (DeferredCall), and the settings
 * chip (SettingsListItems 15), over a rail of the chosen list (loadLibraryItems). A show or season
 * opens its children in the rail (EpisodeSelectAction) and Back goes up again; a film or episode
 * is handed to [playing] as the VodItem Accounts.buildListItem makes (its next is the item after it).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun PlexRails(
    prefs: Preferences, playing: MutableState<VodItem?>,
    // The list chosen and the show or season open: the home keeps them (HomeContent), so Back from a film or episode
    // lands where it was chosen (it went back to On Deck).
    libraryKey: MutableState<String> = remember { mutableStateOf("deck") },
    selection: MutableState<List<PlexItem>> = remember { mutableStateOf(emptyList()) },
    // The show or season left by Back, or the film or episode played: it takes the focus again as its list comes back (it went to
    // the bar's Home), and an opened one's first child takes it.
    left: MutableState<PlexItem?> = remember { mutableStateOf(null) },
) {
    val settingsOpen = remember { mutableStateOf<Any?>(false) }
    if (settingsOpen.value == true) PlexSettingsDialog(prefs) { settingsOpen.value = false }
    val config = AppKit.plexConfig(prefs)
    if (!config.isConfigured) return
    val client = remember(config.server, config.token) { PlexClient(config) }
    val message = remember { mutableStateOf<String?>(null) }
    val libraries = produceState(emptyList<Pair<String, String>>(), client) {
        value = runCatching {
            withContext(Dispatchers.IO, DeferredCall(client, null) as suspend CoroutineScope.() -> List<Pair<String, String>>)
        }.getOrDefault(emptyList())
    }
    val items = produceState<List<PlexItem>?>(null, client, libraryKey.value, selection.value) {
        value = null
        message.value = null
        value = try {
            loadLibraryItems(client, libraryKey.value, selection)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            message.value = "Couldn't connect: " + (e.message?.take(80) ?: e.javaClass.simpleName)
            emptyList()
        }
    }
    BackHandler(selection.value.isNotEmpty()) { left.value = selection.value.last(); selection.value = selection.value.dropLast(1) }
    Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        GuideParser2.sectionHeader("PLEX" + selection.value.joinToString("") { " \u203A " + it.title })
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            for ((key, title) in listOf("deck" to "On Deck", "recent" to "Recently added") + libraries.value) {
                showNumberChip(title, selection.value.isEmpty() && key == libraryKey.value, Modifier) {
                    selection.value = emptyList()
                    libraryKey.value = key
                }
            }
            SettingsListItems(settingsOpen, 15)(null, currentComposer, 0)
        }
        message.value?.let { GuideParser2.showText(it) }
        val shown = items.value
        if (shown == null) GuideParser2.showText("Loading...") else if (shown.isEmpty()) GuideParser2.showText("Nothing here.")
        // The rail comes back at its start: one left or played further along is scrolled to, so it is made and asks for the focus (the first did).
        val rail = rememberLazyListState()
        LaunchedEffect(shown) { shown?.indexOfFirst { it.ratingKey == left.value?.ratingKey }?.takeIf { it > 0 }?.let { rail.scrollToItem(it) } }
        LazyRow(state = rail, contentPadding = PaddingValues(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            itemsIndexed(shown ?: emptyList(), key = { _, item -> item.ratingKey }) { index, item ->
                HomeTile(
                    title = item.title,
                    subtitle = plexSubtitle(item),
                    icon = client.thumbnailUrl(item.thumb),
                    modifier = Modifier.width(260.dp).then(if (item.ratingKey == left.value?.ratingKey || index == 0 && selection.value.isNotEmpty()) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier),
                    onClick = EpisodeSelectAction(item, { left.value = item; playing.value = it }, shown!!, index, selection, client, message),
                )
            }
        }
    }
}

/** An episode's show, season and number ("Harbour Lights · S1 E2"); else the year, when known. */
private fun plexSubtitle(item: PlexItem): String =
    if (item.type == "episode") listOf(item.grandparentTitle, "S${item.season} E${item.index}").filter { it.isNotBlank() }.joinToString(" \u00B7 ")
    else if (item.year > 0) item.year.toString() else ""

/**
 * ⚙ Plex settings (SettingsContent's Plex branch) in a dialog: the server address (the saved one;
 * while empty, the one the plex.tv sign-in finds), the sign-in code and status, Save and test and
 * Disconnect; Close runs [onClose].
 */
@Composable
fun PlexSettingsDialog(prefs: Preferences, onClose: () -> Unit) {
    val server = remember { mutableStateOf(AppKit.plexConfig(prefs).server) }
    val message = remember { mutableStateOf<String?>(null) }
    val status = PlexAuth.statusState.value
    LaunchedEffect(status) { if (server.value.isBlank()) server.value = AppKit.plexConfig(prefs).server }
    // The message is read here so that after Save and test or Disconnect the signed-in line reads the token again.
    Dialog(onClose) { message.value; SettingsContent(2, prefs, AppKit.plexConfig(prefs).token.isNotBlank(), message, onClose, server) }
}
