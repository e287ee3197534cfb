/*
 * Each stroke, corner and offset is a fraction of the draw area's shorter side, so the tile stays
 * square and scales with its container.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

// Draws a rounded tile: filled with a check mark when selected, outlined otherwise.
class TileDrawer(val color: Color, val selected: Boolean) : Function1<androidx.compose.ui.graphics.drawscope.DrawScope, Unit> {
    override fun invoke(drawScope: androidx.compose.ui.graphics.drawscope.DrawScope) {
        val drawScope: DrawScope = drawScope
        // For a 100 px side: corner radius 20, check stroke 14, outline inset 6, box 88 and
        // outline stroke 10.
        val size = drawScope.size.minDimension
        if (selected) {

            // The selected fill uses the theme colours from AppTheme, not the color argument.
            val color2 = AppTheme.colors().primary
            val cornerPx = size * 0.20f
            drawScope.drawRoundRect(color2, Offset.Zero, Size(size, size), CornerRadius(cornerPx, cornerPx))

            val strokeWidth2 = size * 0.14f
            // Both arms of the check share the point at 0.42, 0.74 of the side.
            drawScope.drawLine(AppTheme.colors().secondary, Offset(size * 0.20f, size * 0.52f), Offset(size * 0.42f, size * 0.74f), strokeWidth2, StrokeCap.Round)
            drawScope.drawLine(AppTheme.colors().secondary, Offset(size * 0.42f, size * 0.74f), Offset(size * 0.80f, size * 0.28f), strokeWidth2, StrokeCap.Round)
        } else {

            // An inset of 0.06 on each side plus the 0.88 box fills the side exactly, and half the
            // 0.10 stroke, 0.05, stays inside that inset.
            val insetVal = size * 0.06f
            drawScope.drawRoundRect(color, Offset(insetVal, insetVal), Size(size * 0.88f, size * 0.88f), CornerRadius(size * 0.20f, size * 0.20f), Stroke(width = size * 0.10f))
        }
    }

}
