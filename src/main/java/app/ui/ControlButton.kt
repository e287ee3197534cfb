package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The face of a control button: [label] on a rounded fill of [color] (a packed colour value, as
 * ThemePresets gives them), dimmed while not [enabled], with a white border while [highlighted].
 * The button's action belongs to the clickable around it.
 */
@Composable
fun controlButton(label: String, enabled: Boolean, highlighted: Boolean, color: Long) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        Modifier
            .background(Color(color.toULong()).copy(alpha = if (enabled) 1f else 0.4f), shape)
            .border(if (highlighted) 3.dp else 0.dp, if (highlighted) Color.White else Color.Transparent, shape)
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Text(label, color = if (enabled) Color.White else Color.White.copy(alpha = 0.5f), fontSize = 16.sp, maxLines = 1)
    }
}
