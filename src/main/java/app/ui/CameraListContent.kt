package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The camera window's list for wall slot [index]: one row per saved camera, the one in the slot
 * ticked. Choosing a camera puts it in the slot, saves the wall and closes the window.
 */
class CameraListContent(
    val index: Int,
    val model: CameraConfig?,
    val grid: CameraSetup,
    val prefs: Preferences,
    val navigation: MutableState<Boolean>,
    val scroll: MutableState<Boolean>,
    val bounds: MutableState<Boolean>,
    val expanded: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val cameras = grid.cameras
        scope.items(cameras.size, key = { cameras[it].cameraId }) { i ->
            val cam = cameras[i]
            GuideParser2.optionCard(
                cam.cameraName,
                if (cam.cameraId == model?.cameraId) "✓" else cam.host,
                Modifier.fillMaxWidth(1f),
            ) {
                CameraSetupStore.saveCameras(grid.withCell(index, cam.cameraId), prefs)
                navigation.value = false
            }
        }
    }
}
