package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard

/** Tells the cameras a network search found apart from those already saved on this TV (same address). */
class CameraFinder(private val saved: List<CameraConfig>) {
    fun isSaved(cam: CameraConfig): Boolean = saved.any { it.host == cam.host }
}

/** One card per found camera: its name, and its address or that it is added already. Picking one hands it on. */
fun LazyListScope.cameraItems(found: List<CameraConfig>, finder: CameraFinder, onPick: (CameraConfig) -> Unit) {
    items(found) { cam ->
        optionCard(
            cam.cameraName.ifEmpty { cam.host },
            if (finder.isSaved(cam)) "Added already" else cam.host,
            Modifier.fillMaxWidth(),
            onClick = { onPick(cam) },
        )
    }
}
