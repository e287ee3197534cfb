// Stand-in for androidx.tv:tv-material's Card, which no registry here serves: hands on to Compose
// material3's Card, with the shape, colours, border and scale of its focused or pressed state.
package androidx.tv.material3

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * A pressed card takes its pressed shape, colours, scale and border, a focused one its focused
 * values, and any other its resting values. Unlike tv-material's Card, every parameter must be
 * given here and there is no glow. Only a Border's stroke is drawn, so its inset and shape are
 * ignored, and Border.None draws no border at all.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier,
    onLongClick: (() -> Unit)?,
    shape: CardShape,
    colors: CardColors,
    scale: CardScale,
    border: CardBorder,
    content: @Composable ColumnScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val currentScale = when { pressed -> scale.pressedScale; focused -> scale.focusedScale; else -> scale.scale }
    val currentBorder = when { pressed -> border.pressedBorder; focused -> border.focusedBorder; else -> border.border }
    androidx.compose.material3.Card(
        modifier = modifier
            .graphicsLayer { scaleX = currentScale; scaleY = currentScale }
            .combinedClickable(interactionSource, null, onLongClick = onLongClick, onClick = onClick),
        shape = when { pressed -> shape.pressedShape; focused -> shape.focusedShape; else -> shape.shape },
        colors = androidx.compose.material3.CardDefaults.cardColors(
            containerColor = when { pressed -> colors.pressedContainerColor; focused -> colors.focusedContainerColor; else -> colors.containerColor },
            contentColor = when { pressed -> colors.pressedContentColor; focused -> colors.focusedContentColor; else -> colors.contentColor },
        ),
        border = if (currentBorder === Border.None) null else currentBorder.border,
        content = content,
    )
}

object CardDefaults {
    private val ContainerShape = RoundedCornerShape(8.dp)

    fun shape(
        shape: Shape = ContainerShape,
        focusedShape: Shape = shape,
        pressedShape: Shape = shape,
    ): CardShape = CardShape(shape, focusedShape, pressedShape)

    @ReadOnlyComposable
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(pressedContainerColor),
    ): CardColors = CardColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor,
    )

    fun scale(
        scale: Float = 1f,
        focusedScale: Float = 1.1f,
        pressedScale: Float = scale,
    ): CardScale = CardScale(scale, focusedScale, pressedScale)

    @ReadOnlyComposable
    @Composable
    fun border(
        border: Border = Border.None,
        focusedBorder: Border = Border.None,
        pressedBorder: Border = focusedBorder,
    ): CardBorder = CardBorder(border, focusedBorder, pressedBorder)
}
