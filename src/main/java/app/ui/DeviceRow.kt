package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A folder of a device as a full-width option card: [emoji] before its [path]; OK runs [onClick]. */
@Composable
fun DeviceRow(path: String, emoji: String, onClick: () -> Unit) {
    GuideParser2.optionCard("$emoji  $path", null, Modifier.fillMaxWidth(), onClick = onClick)
}
