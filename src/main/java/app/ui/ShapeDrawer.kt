/*
 * Acts as a function object with two roles chosen by kind. Kinds 0 and 1 take a nanosecond
 * timestamp and write the seconds elapsed since startTime into a Float state. Any other kind takes
 * a DrawScope and draws the ShapeKind held in target in one colour. In the drawing role, startTime
 * holds the colour's packed bits rather than a time. Shapes are sized as fractions of the draw
 * area, and polygons are outlined through buildPath.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

class ShapeDrawer private constructor(private val startTime: Long, private val target: Any, private val kind: Int) : (Any?) -> Any? {

    /**
     * Kinds 0 and 1 behave the same: both store elapsed seconds into state.
     */
    constructor(startTime: Long, state: MutableState<Float>, kind: Int) : this(startTime, state as Any, kind)

    /**
     * This constructor fixes kind at 2, so invoke skips the timer branch and draws; startTime must
     * carry the packed colour value.
     */
    constructor(shape: ShapeKind, startTime: Long) : this(startTime, shape, 2)

    override fun invoke(value: Any?): Any? {
        val scope = value
        val startVal = startTime

        when (kind) {
            // For example, a value of 3_500_000_000 with startTime 1_000_000_000 stores 2.5,
            // because the division is done in Float.
            0 -> {
                // Seconds elapsed since the start timestamp
                val t = ((scope as Number).toLong() - startVal) / 1_000_000_000f
                (target as MutableState<Float>).value = t
                return Unit
            }
            1 -> {
                val t = ((scope as Number).toLong() - startVal) / 1_000_000_000f
                (target as MutableState<Float>).value = t
                return Unit
            }
            else -> {}
        }

        // Any kind other than 0 or 1 reaches this point; the value must be a DrawScope, and the
        // shape is chosen by the ShapeKind ordinal.
        val drawScope = scope as DrawScope
        val w = drawScope.size.width
        val h = drawScope.size.height
        return when ((target as ShapeKind).ordinal) {
            0 -> {
                // The circle sits at the draw area's centre with a radius of 45% of the width; on
                // a 100-wide area the radius is 45.
                drawScope.drawCircle(Color(startVal.toULong()), w * 0.45f)
                Unit
            }
            1 -> {
                // The rectangle is inset 12% on every side, so on an area 200 wide it starts at x
                // 24 and is 152 wide.
                val sc = 0.76f
                val off = 0.12f
                val s = Size(w * sc, h * sc)
                val off2 = Offset(w * off, h * off)
                drawScope.drawRect(Color(startVal.toULong()), off2, s)
                Unit
            }
            2 -> {
                val cx = w / 2f
                // The triangle's apex sits at the top centre, 8% down, and its base corners sit at
                // 90% of the height, at 5% and 95% of the width.
                val pathStart = Offset(cx, h * 0.08f)
                val pathRight = Offset(w * 0.95f, h * 0.9f)
                val pathLeft = Offset(w * 0.05f, h * 0.9f)
                val path = buildPath(listOf(pathStart, pathRight, pathLeft))
                drawScope.drawPath(path, Color(startVal.toULong()))
                Unit
            }
            3 -> {
                // The bar is 94% wide and half as tall as the area, with 3% side margins and a 25%
                // top margin, so it is centred.
                val sc2 = 0.94f
                val s2 = Size(w * sc2, h * 0.5f)
                val off2 = Offset(w * 0.03f, h * 0.25f)
                drawScope.drawRect(Color(startVal.toULong()), off2, s2)
                Unit
            }
            4 -> {
                // The oval is centred, with 3% side margins and 20% top and bottom margins.
                val s3 = Size(w * 0.94f, h * 0.6f)
                val off3 = Offset(w * 0.03f, h * 0.2f)
                drawScope.drawOval(Color(startVal.toULong()), off3, s3)
                Unit
            }
            5 -> {
                val outerR = w * 0.48f
                val innerR = w * 0.2f
                // Ten points alternating between outer and inner radius, starting at the top
                val arr = (0 until 10).map { i ->
                    val radius = if (i % 2 == 0) outerR else innerR
                    // Angles step by 36 degrees from -90, so point 0 is straight up at (w/2, h/2 -
                    // outerR); both radii scale with the width only.
                    val angle = Math.toRadians((i * 36.0 - 90.0))
                    Offset(w / 2f + (Math.cos(angle) * radius).toFloat(), h / 2f + (Math.sin(angle) * radius).toFloat())
                }
                val path = buildPath(arr)
                drawScope.drawPath(path, Color(startVal.toULong()))
                Unit
            }
            6 -> {
                // The diamond touches the area at 4% and 96% of the height, and at 12% and 88% of
                // the width on the middle line.
                val cx = w / 2f
                val leftX = w * 0.12f
                val rightX = w * 0.88f
                val cyTop = h * 0.04f
                val cyBot = h * 0.96f
                val pathTopLeft = Offset(cx, cyTop)
                val pathRight = Offset(rightX, h / 2f)
                val pathBottom = Offset(cx, cyBot)
                val pathLeft = Offset(leftX, h / 2f)
                val path = buildPath(listOf(pathTopLeft, pathRight, pathBottom, pathLeft))
                drawScope.drawPath(path, Color(startVal.toULong()))
                Unit
            }
            7 -> {
                // There are six vertices every 60 degrees, starting at angle 0, so the first lies
                // on the right at (w/2 + 0.46w, h/2); the radius scales with the width only.
                val arr = (0 until 6).map { i ->
                    val angle = Math.toRadians(i * 60.0)
                    Offset(w / 2f + (Math.cos(angle) * w * 0.46f).toFloat(), h / 2f + (Math.sin(angle) * w * 0.46f).toFloat())
                }
                val path = buildPath(arr)
                drawScope.drawPath(path, Color(startVal.toULong()))
                Unit
            }
            else -> Unit
        }
    }

    companion object {
        // Closed polygon through the given points
        private fun buildPath(points: List<Offset>): Path {
            // The first point starts the path and each later point adds a line in order; close
            // joins the last point back to the first, and an empty list throws
            // IndexOutOfBoundsException.
            val path = Path()
            val first = points[0].x
            val firstY = points[0].y
            path.moveTo(first, firstY)
            val others = points.drop(1)
            var index = 0
            while (index < others.size) {
                val off = others[index]
                path.lineTo(off.x, off.y)
                index++
            }
            path.close()
            return path
        }
    }
}
