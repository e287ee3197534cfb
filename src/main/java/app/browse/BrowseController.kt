package app.browse

import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.tv.foundation.lazy.list.TvLazyListScope
import app.ui.ActionLambda
import app.ui.CameraSetup
import app.ui.CameraSetupStore
import app.ui.GuideParser2
import app.ui.Preferences

/**
 * Callbacks of the browse lists, picked by [kind]. Kind 5 fills the door camera list
 * (SetupItemLambda kind 2): [first] is the camera setup and [second] the preferences it is saved
 * to. Kind 14 is what a result in BrowseScreen does when chosen (SetupItemLambda kind 14): [first]
 * is the caller's two-argument callback and [second] the whole result list, which goes to it
 * with the chosen result.
 */
class BrowseController(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?) {
        when (kind) {
            5 -> {
                val scope = p0 as TvLazyListScope
                val setup = first as CameraSetup
                val prefs = second as Preferences
                // "Off" first, then every saved camera; the one flagged as the door says so.
                scope.item {
                    GuideParser2.optionCard("Off", if (setup.door.isEmpty()) "Chosen" else null, Modifier.fillMaxWidth(), onClick = ActionLambda(0, setup, prefs))
                }
                for (camera in setup.cameras) {
                    scope.item {
                        GuideParser2.optionCard(
                            camera.cameraName,
                            if (camera.cameraId == setup.door) "Chosen" else null,
                            Modifier.fillMaxWidth(),
                        ) { CameraSetupStore.saveCameras(setup.withDoor(camera.cameraId), prefs) }
                    }
                }
            }
            else -> (first as (Any?, Any?) -> Any?).invoke(p0, second)
        }
    }
}
