package app.ui

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.DateFormat
import java.util.Date

/*
 * Settings panels that the settings rows (SettingsHelpItem, SettingsRowContent2, KeyCategory) show
 * and no file of the tree held: each shows what the tree's own stores already hold.
 */

/** Under "Continue watching": removes every Continue Watching entry of this profile, on a second press. */
@Composable
fun GuideParser2.ClearButton() {
    val context = LocalContext.current
    val confirm = remember { mutableStateOf(false) }
    optionCard(if (confirm.value) "Press again to clear" else "Clear Continue Watching", "${DeviceJson.devicesState.value.size} items") {
        if (confirm.value) {
            val prefs = Preferences(context.applicationContext)
            DeviceJson.devicesState.value.forEach { prefs.removeContinueItem(it.key) }
            confirm.value = false
        } else confirm.value = true
    }
}

/**
 * Under "Free TV": what is chosen, an own M3U playlist added by its address (AddPlaylistDialog,
 * importPlaylist), a TV guide added by its address (ScreenContent2 kind 1, FreeTvManager.addGuide) or picked among the free ones (kind 3),
 * a playlist file found on the USB drives (UsbSearchAction 0, then ScreenContent2 kind 2's list of
 * them), and the catalogue's apps, each switched on or off (SettingsApplyAction).
 */
@Composable
fun H264Parser.FreeTvSection() {
    val context = LocalContext.current
    val prefs = remember { Preferences(context.applicationContext) }
    val adding = remember { mutableStateOf(false) }
    val address = remember { mutableStateOf("") }
    val status = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val config = FreeTvManager.loadConfig(prefs)
    GuideParser2.showText("${config.lists.size} channel lists, ${config.own.size} own playlists, ${config.guides.size} TV guides. Choose them on the web page, under Free TV.")
    GuideParser2.optionCard("\uFF0B  Add an M3U playlist", status.value.ifEmpty { null }) { adding.value = true }
    // The import runs to its end (NonCancellable): the page's scope ends when the settings are left, and with it the save.
    if (adding.value) Dialog({ adding.value = false }) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            AddPlaylistDialog(address, { link -> adding.value = false; scope.launch { withContext(NonCancellable) { importPlaylist(prefs, link.trim(), status) } } }) { adding.value = false }
        }
    }
    val addingGuide = remember { mutableStateOf(false) }
    val guideAddress = remember { mutableStateOf("") }
    val guideStatus = remember { mutableStateOf<String?>(null) }
    GuideParser2.optionCard("\uFF0B  Add a TV guide", guideStatus.value?.ifEmpty { null }) { addingGuide.value = true }
    if (addingGuide.value) Dialog({ addingGuide.value = false }) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { ScreenContent2(guideAddress, scope, addingGuide, guideStatus, context, prefs)(null) }
    }
    // The free guides (GuideSourceList): OK gives the notice before adding one (ScreenContent2 kind 3).
    val pickedGuide = remember { mutableStateOf<ServerInfo?>(null) }
    for (source in GuideSourceList.sources) GuideParser2.optionCard((source as ServerInfo).formatLabel(), null) { pickedGuide.value = source }
    pickedGuide.value?.let { guide ->
        Dialog({ pickedGuide.value = null }) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { ScreenContent2(guide, pickedGuide, scope, guideStatus, context, prefs, 3)(null) }
        }
    }
    val usbFiles = remember { mutableStateOf<Any?>(null) }
    val usbStatus = remember { mutableStateOf<Any?>("") }
    GuideParser2.optionCard("\uFF0B  Add a playlist file from USB", (usbStatus.value as String?)?.ifEmpty { null }, onClick = UsbSearchAction(scope, usbStatus, usbFiles, 0))
    (usbFiles.value as List<*>?)?.let { files ->
        Dialog({ usbFiles.value = null }) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { ScreenContent2(files, usbFiles, scope, usbStatus, prefs, context, 2)(null) }
        }
    }
    for (item in GuestSession2.catalog) {
        val enabled = item.id in config.services
        GuideParser2.optionCard(item.name, GuideParser2.onOffLabel(enabled), onClick = SettingsApplyAction(prefs, config, enabled, item, 0))
    }
}

/** Under "Home Assistant": the saved server and how many entities are picked. */
@Composable
fun Accounts.HomeAssistantSection() {
    val context = LocalContext.current
    val prefs = remember { Preferences(context.applicationContext) }
    val config = HaConfigStore.load(prefs)
    GuideParser2.showText(
        if (config.complete) "Connected to ${config.url}, ${config.picked.size} picked."
        else "Not set up. Enter the address and token on the web page, under Home Assistant."
    )
}

/** Under "Talk to ...": the TV's own screen and power settings. */
@Composable
fun powerSettings() {
    val context = LocalContext.current
    GuideParser2.optionCard("Screen and power", "Android settings") {
        try {
            context.startActivity(Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            context.startActivity(Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

/** Under "Online backup": the state of the online settings backup (CloudConfig). */
@Composable
fun BackupScreen() {
    val context = LocalContext.current
    val cloud = remember { Preferences(context.applicationContext).getCloudConfig() }
    GuideParser2.showText("Automatic backup: " + GuideParser2.onOffLabel(cloud.auto))
    GuideParser2.showText(
        if (cloud.lastTime <= 0L) "No backup yet."
        else "Last backup " + DateFormat.getDateTimeInstance().format(Date(cloud.lastTime)) + (if (cloud.lastOk) ": done." else ": failed. " + cloud.lastMessage)
    )
}

/** Under "Licence": the licence gate's state as it stands. It shows; it changes nothing. */
@Composable
fun licenceDetails(licence: Licence) {
    GuideParser2.showText(licence.statusText())
    val error = licence.errorFlow.value
    if (error.isNotEmpty()) GuideParser2.showText(error)
    GuideParser2.showText("Device ID: " + licence.deviceId)
}

/** Under "Health and diagnostics": runs HealthReport's checks and lists each result with its advice. */
@Composable
fun HealthCheckScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val running = remember { mutableStateOf(false) }
    val checks = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    GuideParser2.optionCard("Check everything", if (running.value) "Checking..." else null, enabled = !running.value) {
        running.value = true
        scope.launch {
            val report = try {
                withContext(Dispatchers.IO) { HealthReport.buildReport(context, Preferences(context.applicationContext)) }
            } catch (e: Exception) {
                JSONObject().put("checks", org.json.JSONArray().put(JSONObject().put("name", "Health check").put("ok", false).put("detail", GuideParser2.describeError(e))))
            }
            val list = report.optJSONArray("checks")
            checks.value = if (list == null) emptyList() else (0 until list.length()).map { list.getJSONObject(it) }
            running.value = false
        }
    }
    for (check in checks.value) {
        val ok = check.optBoolean("ok")
        GuideParser2.showText((if (ok) "\u2714 " else "\u2716 ") + check.optString("name") + ": " + check.optString("detail"))
        if (!ok && check.has("advice")) GuideParser2.showText(check.optString("advice"))
    }
}

/** Under the phone app's header: where the app reaches this TV (the phone API port, 8490 unless set). */
@Composable
fun MobileAppPanel() {
    val context = LocalContext.current
    val port = remember(prefsSaves.intValue) { savedPhonePort(context) }
    GuideParser2.showText("This TV: " + (GuideParser2.localIpAddress() ?: "not connected") + ", port $port")
}

/** The IPTV login: who is signed in; OK opens the Xtream login screen. */
@Composable
fun LoginPanel() {
    val context = LocalContext.current
    val prefs = remember { Preferences(context.applicationContext) }
    val config = remember { mutableStateOf(prefs.getIptvCredentials()) }
    val open = remember { mutableStateOf(false) }
    GuideParser2.optionCard("IPTV login", if (config.value.isComplete) config.value.username else "Not set") { open.value = true }
    if (open.value) {
        Dialog(onDismissRequest = { open.value = false }) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Saved, the launcher reads it again (onRefresh, as the web page's saves do), so the Live TV tab uses it.
                GuideParser2.xtreamLoginScreen(config.value, { prefs.setIptvCredentials(it); config.value = it; ActivityBridge.onRefresh?.invoke() }, { open.value = false })
            }
        }
    }
}
