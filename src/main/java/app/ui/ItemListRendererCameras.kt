package app.ui

import androidx.compose.foundation.focusable

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import app.ui.GuideParser2.optionCard

// The camera rows that stood beside the chat bubble in ItemListRenderer.kt; their camera list
// (cameras, chosenId, chooseCamera, CameraEntry) is in no file.

/** A camera row in the chooser; the camera matching the chosen id is marked "Chosen". */
@Composable
internal fun CameraChoiceRow(config: CameraConfig, index: Int, settings: AppSettings) {
    // [index] must be within config.cameras.
    val camera = config.cameras[index]
    // Only the camera whose id equals chosenId shows "Chosen"; the others show no trailing text.
    optionCard(
        "\uD83D\uDCF7  " + camera.name,
        if (camera.id == config.chosenId) "Chosen" else null,
        Modifier.fillMaxWidth(),
        onClick = { settings.chooseCamera(config, camera) },
    )
}

/** A camera row showing its description; clicking it stores the camera in [selected]. */
@Composable
internal fun CameraRow(config: CameraConfig, index: Int, selected: MutableState<CameraEntry?>) {
    val camera = config.cameras[index]
    val title = "\uD83D\uDCF7  " + camera.name
    val modifier = Modifier.fillMaxWidth()
    // Keyed on the camera, so the click lambda is rebuilt only when the camera at this index
    // changes.
    val onClick = remember(camera) { { selected.value = camera } }
    optionCard(title, camera.description, modifier, onClick = onClick)
}
