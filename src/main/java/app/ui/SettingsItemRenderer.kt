package app.ui

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard

/** Two small setting cards; `kind` picks which one this instance builds. */
private class SettingsItemRenderer(
    private val kind: Int,
    private val context: Context,
    private val message: MutableState<*>,
    private val updateMessage: MutableState<*>,
) {
    @Composable
    fun render() = when (kind) {
        // For kind 0, `message` must hold a List or the cast throws. Detail is cut to 40
        // characters.
        0 -> {
            val connected = message.value as List<*>
            optionCard(
                title = "Controllers",
                detail = if (connected.isEmpty()) "None connected"
                        else connected.joinToString().take(40),
                modifier = Modifier.width(620.dp),
                onClick = ControllerCardClick(context, updateMessage, 1)
            )
        }
        else -> {
            // Every kind other than 0 builds this card. The cache size is measured on each
            // composition.
            optionCard(
                title = "Clear launcher cache",
                detail = formatFileSize2(context, cacheSize(context)) + " in use",
                modifier = Modifier.width(620.dp).withFocusGroup(),
                onClick = CacheCardClick(context, message, updateMessage, 2)
            )
        }
    }
}
