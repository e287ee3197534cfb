/*
 * Holds a single composable that draws a given string with fixed styling: white, bold, 22 sp, with
 * 10 dp of space below it.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The heading of a detail view, one line. */
@Composable fun ScreenTitle(text: String) {
    // maxLines = 1 cuts a longer title off instead of wrapping it, so the heading always takes one
    // line's height.
    Text(text = text, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.padding(bottom = 10.dp))
}
