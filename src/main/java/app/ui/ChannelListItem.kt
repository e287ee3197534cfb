/*
 * Renders one row of a lazy camera list. The row at index shows the camera's name and a fixed
 * icon, and clicking it runs a RenderTask. Its toggle runs an EntityStateUpdater, and the checked
 * mark comes from checkedById under the camera's id. The row gets a focus-group modifier only
 * while focusState is true, nothing is pending and the camera is the first in orderedCameras.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.withFocusGroup

class ChannelListItem(
    private val cameras: List<NetShare>,
    private val orderedCameras: List<NetShare>,
    private val checkedById: SnapshotStateMap<String, Boolean>,
    private val pendingState: MutableState<List<*>>,
    private val focusState: MutableState<Boolean>,
    private val openState: MutableState<Any?>,
    private val entityState: MutableState<Any?>,
    private val updateState: MutableState<Any?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val camera = cameras[index]
        // An empty orderedCameras gives null from firstOrNull, so no camera counts as first; a
        // non-empty pending list also rules every row out.
        val isFirst = pendingState.value.isEmpty() && camera == orderedCameras.firstOrNull()

        val name = camera.name
        var modifier: Modifier = Modifier
        if (focusState.value && isFirst) {
            modifier = modifier.withFocusGroup()
        }
        // Keyed on camera, so the click and toggle handlers are rebuilt only when this slot shows
        // a different camera.
        val onClick = remember(camera) { RenderTask(12, camera, openState) }
        // Null when the camera's id has no entry in the map.
        val checked = checkedById[camera.id]
        val onToggle = remember(camera) { EntityStateUpdater(camera, entityState, updateState, 1) }
        ListRow(
            name,
            "\ud83d\uddc4\ufe0f",
            modifier,
            onClick,
            checked,
            onToggle,
        )
    }
}
