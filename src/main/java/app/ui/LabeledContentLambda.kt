/*
 * Draws a fixed-width rounded panel with a label above content supplied by the caller. The index
 * picks the width, font size and weight presets.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LabeledContentLambda(index: Int, label: String, content: @Composable ColumnScope.() -> Unit) {
    // Indexes 0, 1 and 2 give 660, 720 and 760 dp; any other index, including negatives, gives 620
    // dp.
    val width = when (index) {
        0 -> 660
        1 -> 720
        2 -> 760
        else -> 620
    }
    // Indexes 1 and 2 use 22 sp and all others 21 sp; for example, index 3 gives a 620 dp, 21 sp,
    // semibold label.
    val fontSize = if (index == 1 || index == 2) 22 else 21
    // Only the third variant keeps the default font weight.
    val fontWeight = if (index == 2) null else FontWeight.SemiBold
    Column(
        modifier = Modifier
            .width(width.dp)
            .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(label, color = Color.White, fontSize = fontSize.sp, fontWeight = fontWeight)
        // The content runs in the ColumnScope, so its children stack below the label with 8 dp
        // gaps.
        content()
    }
}
