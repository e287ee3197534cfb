package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** One line saying what went wrong, in the red of the other error lines. */
@Composable
fun ErrorLine(text: String) {
    Text(text, color = Color(0xFFFF8A8A), fontSize = 15.sp)
}
