package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.withFocusGroup

/**
 * A camera window's list, one row per saved camera; kind picks the window.
 *
 * - Kind 0, the cameras window (ScreenContent2 kind 0): each row shows the camera's name and
 *   address; choosing one closes the window ([first] to false) and opens that camera for editing
 *   ([second] gets the camera, [third] its name for the name box). The first row takes the focus.
 * - Kind 1, the wall-slot window for slot [index] (CameraWindowContent): the camera in the slot is
 *   ticked; choosing a camera puts it in the slot, saves the wall and closes the window ([first]
 *   to false).
 */
@Suppress("UNCHECKED_CAST")
class CameraListContent private constructor(
    private val kind: Int,
    private val grid: CameraSetup,
    private val index: Int,
    private val model: CameraConfig?,
    private val prefs: Preferences?,
    private val first: MutableState<*>,
    private val second: MutableState<*>?,
    private val third: MutableState<*>?,
) : (LazyListScope) -> Unit {

    /** The wall-slot list (kind 1); scroll, bounds and expanded are not read by the list. */
    constructor(
        index: Int,
        model: CameraConfig?,
        grid: CameraSetup,
        prefs: Preferences,
        navigation: MutableState<Boolean>,
        scroll: MutableState<Boolean>,
        bounds: MutableState<Boolean>,
        expanded: Boolean,
    ) : this(1, grid, index, model, prefs, navigation, null, null)

    /** The cameras window's list (kind 0): window flag, the camera to edit, its name box. */
    constructor(
        grid: CameraSetup,
        window: MutableState<*>,
        editing: MutableState<*>,
        name: MutableState<*>,
        kind: Int,
    ) : this(kind, grid, -1, null, null, window, editing, name)

    override fun invoke(scope: LazyListScope) {
        val cameras = grid.cameras
        scope.items(cameras.size, key = { cameras[it].cameraId }) { i ->
            val cam = cameras[i]
            when (kind) {
                0 -> GuideParser2.optionCard(
                    "📷  " + cam.cameraName,
                    cam.host,
                    if (i == 0) Modifier.fillMaxWidth(1f).withFocusGroup() else Modifier.fillMaxWidth(1f),
                ) {
                    (first as MutableState<Boolean>).value = false
                    (second as MutableState<CameraConfig?>).value = cam
                    (third as MutableState<String>).value = cam.cameraName
                }
                else -> GuideParser2.optionCard(
                    cam.cameraName,
                    if (cam.cameraId == model?.cameraId) "✓" else cam.host,
                    Modifier.fillMaxWidth(1f),
                ) {
                    CameraSetupStore.saveCameras(grid.withCell(index, cam.cameraId), prefs!!)
                    (first as MutableState<Boolean>).value = false
                }
            }
        }
    }
}
