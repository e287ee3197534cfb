// Stand-in for androidx.tv:tv-material's Border, which no registry here serves: the stroke and
// shape drawn around a focused TV surface.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Border(
    val border: BorderStroke,
    val inset: Dp = 0.dp,
    val shape: Shape = RectangleShape,
) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent), 0.dp, RectangleShape)
    }
}
