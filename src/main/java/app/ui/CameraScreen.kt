package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * The Cameras tab: the camera wall's slots (CameraSetup.layout of them), each a live preview of
 * the camera placed there. Pressing a slot opens the camera window, which puts a saved camera in
 * it. Back calls [onBack].
 */
@Composable
fun cameraScreen(prefs: Preferences, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val setup = CameraSetupStore.loadCameras(prefs)
    val openSlot: MutableState<Int?> = remember { mutableStateOf(null) }
    val windowShown = remember { mutableStateOf(false) }
    val scroll = remember { mutableStateOf(false) }
    val bounds = remember { mutableStateOf(false) }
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
    if (slot != null && windowShown.value) {
        val model = setup.cameraAt(slot) ?: CameraConfig("", "", "", "", "", "", "", "")
        Dialog(onDismissRequest = { windowShown.value = false }) {
            Column(Modifier.background(AppTheme.colors().background, RoundedCornerShape(16.dp)).padding(20.dp)) {
                CameraWindowContent(this, setup, false, model, windowShown, scroll, prefs, slot, bounds)
            }
        }
    }
}
