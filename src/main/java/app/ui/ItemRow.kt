package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The camera window's row for the [index]th saved camera of [setup] (TvListContent2): choosing it
 * puts it in wall square [slot], saves the wall to [prefs] and closes the window by clearing
 * [openSlot]. The camera already in the square ([current]) is ticked.
 */
fun ItemRow(
    slot: Int,
    current: CameraConfig?,
    setup: CameraSetup,
    prefs: Preferences?,
    openSlot: MutableState<*>?,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val camera = setup.cameras[index]
    GuideParser2.optionCard(
        camera.cameraName,
        if (camera.cameraId == current?.cameraId) "\u2713" else camera.host,
        Modifier.fillMaxWidth(1f),
    ) {
        // Without preferences there is nowhere to save the wall, so the window only closes.
        if (prefs != null) {
            CameraSetupStore.saveCameras(setup.withCell(slot, camera.cameraId), prefs)
        }
        @Suppress("UNCHECKED_CAST")
        (openSlot as MutableState<Any?>?)?.value = null
    }
}
