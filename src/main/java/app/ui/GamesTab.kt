package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Games tab: the rows of [TvScreenContent] (RetroArch, controllers, recently played, where the
 * games are kept, the consoles that have games and, once one is chosen, its games, which start in
 * RetroArch with the console's core) and the dialogs its rows open. The games are listed again
 * ([SourceLoader2]) when the games settings, the storage access, "Look for games again", the made
 * console folders or the USB drive card change; storage access, RetroArch and the controllers are
 * read again whenever the launcher comes back to the front. Settings are saved through
 * [onSaveSettings], as HomeScreen2's other tabs do.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun GamesTab(settings: LauncherSettings, onSaveSettings: (Any?) -> Unit, prefs: Preferences) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val onSave: (LauncherSettings) -> Unit = { onSaveSettings(it) }
    // The console whose games are shown; null shows the overview.
    val console = remember { mutableStateOf<Channel?>(null) }
    // The console opened last asks for the focus as the overview comes back (it went to the bar's Home); the overview keeps its
    // own scroll meanwhile, so that console's row is there again (the games' shorter list took it back to the top).
    val last = remember { mutableStateOf<Channel?>(null) }
    val overview = rememberTvLazyListState()
    val gamesList = rememberTvLazyListState()
    // Null while the games are looked for.
    val games = remember { mutableStateOf<List<DocumentReference>?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    // The RetroArch package installed, null when none is.
    val retroArch = remember { mutableStateOf<String?>(null) }
    val controllers = remember { mutableStateOf<Any?>(emptyList<String>()) }
    val padHelp = remember { mutableStateOf<Any?>(false) }
    val choosingSource = remember { mutableStateOf<Any?>(false) }
    val allowed = remember { mutableStateOf(hasGamesFolderAccess(context)) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { allowed.value = it }
    // Counted up by "Look for games again" and by making the console folders.
    val lookAgain = remember { mutableStateOf<Any?>(0) }
    val biosOpen = remember { mutableStateOf<Any?>(false) }
    val consolesOpen = remember { mutableStateOf<Any?>(false) }
    val pickingFolder = remember { mutableStateOf(false) }
    // The time the USB drive card was last pressed.
    val usbLook = remember { mutableStateOf(0L) }
    // The games settings waiting for the move question's answer.
    val pendingMove = remember { mutableStateOf<Any?>(null) }
    val shares = remember(settings.romSource) { prefs.getNetShares() }
    val share = shares.firstOrNull { it.id == settings.romSource }
    LifecycleResumeEffect(Unit) {
        allowed.value = hasGamesFolderAccess(context)
        retroArch.value = RetroArchLauncher.findInstalledPackage(context)
        controllers.value = RetroArchLauncher.getGamepadNames()
        onPauseOrDispose { }
    }
    LaunchedEffect(settings.romSource, settings.romFolder, allowed.value, lookAgain.value, usbLook.value) {
        SourceLoader2(settings, games, allowed, context, prefs).load()
    }
    BackHandler(enabled = console.value != null) { console.value = null }
    // The first game played puts RECENTLY PLAYED's two rows above the console's row, which they pushed out of sight (the
    // focus fell to the bar's Home): the overview's scroll moves down with them.
    val played = ItemsHolder.getItems().isNotEmpty()
    LaunchedEffect(played) { if (played && console.value != null) overview.scrollToItem(overview.firstVisibleItemIndex + 2, overview.firstVisibleItemScrollOffset) }
    val label = when (settings.romSource.ifEmpty { "internal" }) {
        "internal" -> "This TV"
        "usb" -> "A USB drive"
        else -> share?.let { it.name + " (network)" } ?: "A network folder that was removed"
    }
    TvLazyColumn(
        Modifier.fillMaxSize(),
        if (console.value == null) overview else gamesList,
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        TvScreenContent(
            settings, share, console, games, scope, message, context, prefs, retroArch, controllers, padHelp,
            label, choosingSource, allowed, permission, lookAgain, biosOpen, consolesOpen, pickingFolder, usbLook, last,
        )(this)
    }
    if (choosingSource.value == true) {
        SectionCard("Games are kept on", { choosingSource.value = false }) {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.width(620.dp)) {
                GamesDialogLambda(shares, choosingSource, settings, pendingMove, onSave, context, prefs, message, scope, pickingFolder)(this)
            }
        }
    }
    val next = pendingMove.value as LauncherSettings?
    if (next != null) {
        val from = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)?.path.orEmpty()
        val to = Accounts.resolveRomFolder(next.romSource, next.romFolder)?.path.orEmpty()
        SectionCard("Move the games?", { pendingMove.value = null }) {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.width(620.dp)) {
                GamesDialogLambda(scope, prefs, settings, context, from, to, onSave, pendingMove, pendingMove, message)(this)
            }
        }
    }
    if (pickingFolder.value && share != null) {
        ShareFolderPicker(share, settings.romFolder, { onSave(settings.copy(romFolder = it)) }) { pickingFolder.value = false }
    }
    if (biosOpen.value == true) {
        SectionCard("System files (BIOS)", { biosOpen.value = false }) {
            TvLazyColumn(Modifier.width(620.dp).heightIn(max = 520.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ActionFunction(28)(this)
            }
        }
    }
    if (consolesOpen.value == true) {
        SectionCard("Consoles", { consolesOpen.value = false }) {
            val off = IdLists.parse(settings.hiddenConsoles).toSet()
            TvLazyColumn(Modifier.width(620.dp).heightIn(max = 520.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item(content = HomeItemContent.consoleShowsOn)
                items(SystemCatalog.systems.size) { index ->
                    ItemContentLambda2(off, onSave, settings, 4)(this, index, androidx.compose.runtime.currentComposer, 0)
                }
            }
        }
    }
}

/**
 * Storage access for a games folder on this TV or a drive: all-files access from Android 11 (the
 * settings screen "Allow Controly TV to use the games folder" opens), the storage permission before.
 */
private fun hasGamesFolderAccess(context: Context): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) runCatching { Environment.isExternalStorageManager() }.getOrDefault(false)
    else ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
