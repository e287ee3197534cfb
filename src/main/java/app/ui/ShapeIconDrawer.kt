/*
 * Draws one of six flat icons into a DrawScope, chosen by a ShapeKind's ordinal, filling in
 * primaryColor and marking holes and inner details in secondaryColor. An instance is itself a
 * (DrawScope) -> Unit, so it can be passed wherever such a draw lambda is expected. Every
 * coordinate is a fraction of the shorter side of the draw area, measured from its top-left, so
 * each icon stays square and scales with the area. The companion's cluster and triangle helpers
 * build the first two icons.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class ShapeIconDrawer(
    val shape: ShapeKind,
    val primaryColor: Color,
    val secondaryColor: Color
) : (DrawScope) -> Unit {
    /**
     * With a 200×100 area size is 100, so the icon fills only the top-left 100×100 square and the
     * rest stays empty.
     */
    override operator fun invoke(canvas: DrawScope) {
        val size = canvas.size.minDimension
        // Branches on position, so reordering ShapeKind's entries changes which icon each gets; an
        // ordinal above 5 draws nothing.
        when (shape.ordinal) {
            0 -> drawCluster(canvas, 0f, 0f, size, primaryColor, secondaryColor)
            // With size 100 the cluster sits in a 60-wide square from 20 to 80 on both axes, and
            // the top arrowhead has its point at (50,0) and its base from (40,15) to (60,15); far
            // doubles as the cluster's extent and the triangles' far x/y.
            1 -> {
                val inset = 0.2f * size
                val far = size * 0.6f
                drawCluster(canvas, inset, inset, far, primaryColor, secondaryColor)
                val mid = size * 0.5f
                val edge = size * 0.0f
                val near = size * 0.4f
                val tip = size * 0.15f
                // Four triangles pointing outwards from the centre square
                drawPolygon(canvas, primaryColor, Offset(mid, edge), Offset(near, tip), Offset(far, tip))
                val end = size * 1.0f
                val endTip = size * 0.85f
                drawPolygon(canvas, primaryColor, Offset(mid, end), Offset(near, endTip), Offset(far, endTip))
                drawPolygon(canvas, primaryColor, Offset(edge, mid), Offset(tip, near), Offset(tip, far))
                drawPolygon(canvas, primaryColor, Offset(end, mid), Offset(endTip, near), Offset(endTip, far))
            }
            // With size 100 the frame spans x 6..94 and y 20..80, and the five holes start at x
            // 12, 29, 46, 63 and 80, each 9 wide and 6 tall at y 24 and 70, so the last ends at
            // 89, inside the edge.
            2 -> {
                val inset = size * 0.06f
                val corner = size * 0.07f
                canvas.drawRoundRect(
                    color = primaryColor,
                    topLeft = Offset(inset, 0.2f * size),
                    size = Size(0.88f * size, 0.6f * size),
                    cornerRadius = CornerRadius(corner, corner)
                )
                repeat(5) { index ->
                    val x = (index * 0.17f + 0.12f) * size
                    val holeWidth = size * 0.09f
                    canvas.drawRect(secondaryColor, Offset(x, 0.24f * size), Size(holeWidth, inset))
                    canvas.drawRect(secondaryColor, Offset(x, 0.7f * size), Size(holeWidth, inset))
                }
                // The play triangle has corners (42,38), (42,62) and (62,50) at size 100, drawn
                // over the frame.
                val play = Path().apply {
                    val left = size * 0.42f
                    moveTo(left, 0.38f * size)
                    val far = size * 0.62f
                    lineTo(left, far)
                    lineTo(far, size * 0.5f)
                    close()
                }
                canvas.drawPath(play, secondaryColor)
            }
            // At size 100 the 40-wide cells start at 8 and 52, stepping 44, which leaves a 4-wide
            // gap between them; each gets a dot of radius 7 at its centre.
            3 -> {
                val cell = size * 0.4f
                for (row in 0 until 2) {
                    for (col in 0 until 2) {
                        val margin = 0.08f * size
                        val left = col * size * 0.44f + margin
                        val top = row * size * 0.44f + margin
                        val corner = size * 0.06f
                        canvas.drawRoundRect(
                            color = primaryColor,
                            topLeft = Offset(left, top),
                            size = Size(cell, cell),
                            cornerRadius = CornerRadius(corner, corner)
                        )
                        val half = cell / 2
                        canvas.drawCircle(secondaryColor, size * 0.07f, Offset(left + half, top + half))
                    }
                }
            }
            // The shaft runs from y 12 to 55 and the head triangle spans y 46 to 72, so the head
            // covers the shaft's rounded end; the stroke style is used only for the tray.
            4 -> {
                val strokeWidth = size * 0.11f
                val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                val mid = 0.5f * size
                canvas.drawLine(primaryColor, Offset(mid, 0.12f * size), Offset(mid, 0.55f * size), strokeWidth, StrokeCap.Round)
                val head = Path().apply {
                    val headY = 0.46f * size
                    moveTo(0.28f * size, headY)
                    val far = 0.72f * size
                    lineTo(far, headY)
                    lineTo(mid, far)
                    close()
                }
                canvas.drawPath(head, primaryColor)
                // The tray path is never closed, so the stroke leaves its top open: at size 100 it
                // goes from (14,62) down to (14,86), across to (86,86) and up to (86,62).
                val tray = Path().apply {
                    val left = 0.14f * size
                    val top = size * 0.62f
                    moveTo(left, top)
                    val far = size * 0.86f
                    lineTo(left, far)
                    lineTo(far, far)
                    lineTo(far, top)
                }
                canvas.drawPath(tray, primaryColor, style = stroke)
            }
            // The ring is centred at (42,42) with radius 29 and stroke 11, so it covers distances
            // 23.5 to 34.5 from that centre; the handle's start (64,64) lies about 31.1 away,
            // inside the ring, so the two join without a gap.
            5 -> {
                val strokeWidth = size * 0.11f
                val lens = size * 0.42f
                canvas.drawCircle(primaryColor, size * 0.29f, Offset(lens, lens), style = Stroke(width = strokeWidth))
                val handleStart = 0.64f * size
                val handleEnd = size * 0.88f
                canvas.drawLine(
                    primaryColor,
                    Offset(handleStart, handleStart),
                    Offset(handleEnd, handleEnd),
                    strokeWidth * 1.2f,
                    StrokeCap.Round
                )
            }
        }
    }

    companion object {
        /**
         * Three overlapping discs in a square of [extent] at ([left], [top]), each with a small
         * hole in [secondary].
         */
        fun drawCluster(canvas: DrawScope, left: Float, top: Float, extent: Float, primary: Color, secondary: Color) {
            // Disc radius is 0.22 of extent, so with centres at 0.3..0.7 across and 0.3..0.66 down
            // every disc stays within 0.08..0.92 of the square.
            val radius = extent * 0.22f
            val centres = listOf(
                Offset(left + extent * 0.5f, top + extent * 0.3f),
                Offset(left + extent * 0.3f, top + extent * 0.66f),
                Offset(left + extent * 0.7f, top + extent * 0.66f),
            )
            centres.forEach { canvas.drawCircle(primary, radius, it) }
            // Holes are drawn in a second pass after all discs, so no disc overlapping another can
            // cover its hole.
            centres.forEach { canvas.drawCircle(secondary, radius * 0.3f, it) }
        }

        /**
         * Builds a fresh closed Path on each call and fills it with the default fill style.
         */
        fun drawPolygon(canvas: DrawScope, color: Color, first: Offset, second: Offset, third: Offset) {
            val path = Path()
            path.moveTo(first.x, first.y)
            path.lineTo(second.x, second.y)
            path.lineTo(third.x, third.y)
            path.close()
            canvas.drawPath(path, color)
        }
    }
}
