/*
 * Sets a graphics layer up as a Y-axis turn. It pivots on the right edge (left edge when
 * reversed), rotates by translation degrees (negated when reversed), and sets camera distance to
 * elevation times 16.
 */
package app.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

class GraphicsLayerLambda(
    private val translation: Float,
    private val elevation: Float,
    private val reverse: Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(k: GraphicsLayerScope) {
        k.transformOrigin = TransformOrigin(if (reverse) 0f else 1f, 0.5f)
        k.rotationY = if (reverse) -translation else translation
        k.cameraDistance = elevation * 16f
    }
}
