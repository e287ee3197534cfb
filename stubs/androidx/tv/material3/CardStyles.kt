// Stand-in for androidx.tv:tv-material's card styles, which no registry here serves: one value
// each for the card at rest, focused and pressed.
package androidx.tv.material3

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

class CardShape(val shape: Shape, val focusedShape: Shape, val pressedShape: Shape)

class CardColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val pressedContainerColor: Color,
    val pressedContentColor: Color,
)

class CardScale(val scale: Float, val focusedScale: Float, val pressedScale: Float)

class CardBorder(val border: Border, val focusedBorder: Border, val pressedBorder: Border)
