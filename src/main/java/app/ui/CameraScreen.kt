package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.tv.foundation.lazy.list.TvLazyColumn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.dispatch.f_2
import app.ui.GuideParser2.withFocusGroup

/**
 * The Cameras tab: the camera wall's slots (CameraSetup.layout of them), each a live preview of
 * the camera placed there. Pressing a slot opens the camera window, which puts a saved camera in
 * it; its "Add or manage cameras" sets [manager], which shows the camera manager instead of the
 * wall, and its "Watch … full screen" shows that camera over the whole tab until Back. Back calls [onBack].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun cameraScreen(prefs: Preferences, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val setup = CameraSetupStore.loadCameras(prefs)
    val openSlot: MutableState<Int?> = remember { mutableStateOf(null) }
    // The window's rows close it with false or null, so it is open only while this holds true.
    val windowShown: MutableState<Any?> = remember { mutableStateOf(false) }
    // The camera window's "Watch … full screen" (CameraFullScreenAction) puts a camera's id here.
    val fullScreen: MutableState<Any?> = remember { mutableStateOf(false) }
    val manager: MutableState<Any?> = remember { mutableStateOf(false) }
    if (manager.value == true) {
        cameraManager(prefs) { manager.value = false }
        return
    }
    // That camera fills the screen until Back.
    setup.cameras.firstOrNull { it.cameraId == fullScreen.value }?.let { camera ->
        BackHandler { fullScreen.value = false }
        // While it does, the screensaver, the auto sign-out and the corner view hold off (CameraSetupStore.enabled).
        DisposableEffect(Unit) { CameraSetupStore.enabled.value = true; FlagEffectResult(false) }
        // It holds the remote's focus (its square went, so the focus fell to the bar's Home and OK left the tab).
        Box(Modifier.fillMaxSize().withFocusGroup().focusable()) {
            Screens.cameraPreview(camera, Modifier.fillMaxSize())
            Text(camera.cameraName, Modifier.align(Alignment.BottomStart).padding(8.dp), color = Color.White, fontSize = 15.sp)
        }
        return
    }
    if (setup.cameras.isEmpty()) {
        InfoText("Nothing here yet.")
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(setup.layout.coerceIn(1, 8)) { slot ->
            val camera = setup.cameraAt(slot)
            Box(
                Modifier.fillMaxWidth()
                    // The square opened last takes the focus again when the wall comes back (after Back from its camera's full screen).
                    .then(if (slot == openSlot.value) Modifier.withFocusGroup() else Modifier)
                    .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                    .clickable { openSlot.value = slot; windowShown.value = true },
                contentAlignment = Alignment.Center,
            ) {
                if (camera != null) {
                    Screens.cameraPreview(camera, Modifier)
                    Text(camera.cameraName, Modifier.align(Alignment.BottomStart).padding(8.dp), color = Color.White, fontSize = 15.sp)
                } else {
                    Text("＋", Modifier.size(180.dp).padding(60.dp), color = Color.White, fontSize = 40.sp)
                }
            }
        }
    }
    val slot = openSlot.value
    if (slot != null && windowShown.value == true) {
        Dialog(onDismissRequest = { windowShown.value = false }) {
            Column(Modifier.background(AppTheme.colors().background, RoundedCornerShape(16.dp)).padding(20.dp)) {
                CameraWindowContent(this, setup, true, setup.cameraAt(slot), windowShown as MutableState<Boolean>, fullScreen as MutableState<Boolean>, prefs, slot, manager as MutableState<Boolean>)
            }
        }
    }
}

/**
 * The camera manager: the saved cameras (name and host; pressing one opens CameraEditDialog to
 * rename it, fill the form with it to sign in again or test it, or remove it), the
 * "Find cameras on the network" row (sets searching) and
 * "Add a camera by its address" row (a new, empty camera to edit), then the camera form
 * (GuideListContent) for the camera being edited: name, address, user name, password, video
 * address and "Test the connection and save". While searching, CameraSearchDialog lists what
 * OnvifDiscovery finds on this TV's network; picking one fills the form with its address and name.
 * Back, Cancel, or a camera saved by the test call [onClose].
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun cameraManager(prefs: Preferences, onClose: () -> Unit) {
    BackHandler(onBack = onClose)
    val editing: MutableState<Any?> = remember { mutableStateOf(CameraConfig2()) }
    val searching: MutableState<Any?> = remember { mutableStateOf(false) }
    val camera = editing.value as CameraConfig2
    // The form's fields start from the camera being edited, and again when another one is picked.
    val name: MutableState<Any?> = remember(camera) { mutableStateOf(camera.name) }
    val host = remember(camera) { mutableStateOf(camera.host) }
    val user = remember(camera) { mutableStateOf(camera.user) }
    val password = remember(camera) { mutableStateOf("") }
    val address: MutableState<Any?> = remember(camera) { mutableStateOf("") }
    val status: MutableState<Any?> = remember(camera) { mutableStateOf("") }
    val testing: MutableState<Any?> = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The saved camera whose CameraEditDialog is open; its actions close it with null.
    val opened: MutableState<Any?> = remember { mutableStateOf(null) }
    val saved = CameraSetupStore.loadCameras(prefs).cameras
    // Made anew for another camera: the fields' rows keep the setter of the states they were first given (typing went there).
    key(camera) { TvLazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        saved.forEach { c -> item { GuideParser2.optionCard(c.cameraName, c.host, Modifier.fillMaxWidth()) { opened.value = c } } }
        item { SettingsListItems(searching, 2)(this, currentComposer, 0) }
        item { SettingsListItems(editing, 3)(this, currentComposer, 0) }
        // The test hands its CameraSetupStatus to this callback only when the camera was saved.
        GuideListContent(name, camera, host, user, password, address, status, testing, scope, { _: Any? -> onClose() }, prefs, onClose)(this)
    } }
    val cam = opened.value as CameraConfig?
    if (cam != null) {
        val editName = remember(cam) { mutableStateOf(cam.cameraName) }
        Dialog(onDismissRequest = { opened.value = null }) {
            Column(
                Modifier.background(AppTheme.colors().background, RoundedCornerShape(16.dp)).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                CameraEditDialog(
                    cam,
                    editName,
                    // ActionLambda8 case 1 saves the camera under the trimmed name (a blank one keeps it).
                    { c, _ -> ActionLambda8(1, prefs, opened, c, editName)() },
                    // The form keeps the camera's id, so its test and save update this camera.
                    { c -> editing.value = CameraConfig2(c.cameraId, c.cameraName, c.host, c.user); opened.value = null },
                    // f_2 kind 5 removes it from the stored cameras (and its wall slots), then closes.
                    { c -> f_2(prefs, c, opened, 5)() },
                    { opened.value = null },
                )
            }
        }
    }
    if (searching.value == true) {
        val round = remember { mutableStateOf(0) }
        val found: MutableState<List<FoundCamera>?> = remember { mutableStateOf(null) }
        LaunchedEffect(round.value) {
            found.value = null
            found.value = withContext(Dispatchers.IO) { OnvifDiscovery.mergeDevices(listOfNotNull(GuideParser2.localIpAddress())) }
        }
        Dialog(onDismissRequest = { searching.value = false }) {
            Column(
                Modifier.background(AppTheme.colors().background, RoundedCornerShape(16.dp)).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                CameraSearchDialog(
                    found.value?.map { CameraConfig("", it.name, it.host, "", "", "", "", "") },
                    CameraFinder(saved),
                    { picked ->
                        val f = found.value.orEmpty().first { it.host == picked.host }
                        editing.value = CameraConfig2("", f.name, f.host, "", f.onvif, f.rtspPort)
                        searching.value = false
                    },
                    { round.value = round.value + 1 },
                    { searching.value = false },
                )
            }
        }
    }
}
