package app.ui

import android.support.v4.media.session.b_2

/**
 * Kinds 0 and 1 take a nanosecond timestamp and store seconds since startTime; any other kind
 * draws target into a draw scope, passing startTime to every draw call.
 */
class ShapeDrawer private constructor(private val startTime: Long, private val target: Any, private val kind: Int) : (Any?) -> Any? {

    constructor(startTime: Long, state: x.T_2, kind: Int) : this(startTime, state as Any, kind)

    /**
     * Always uses kind 2, so the time branches are skipped and the shape is drawn.
     */
    constructor(shape: ShapeType, startTime: Long) : this(startTime, shape, 2)

    override fun invoke(value: Any?): Any? {
        val scope = value
        val startVal = startTime

        when (kind) {
            0 -> {
                // Seconds elapsed since the start timestamp
                val t = ((scope as Number).toLong() - startVal) / 1_000_000_000f
                (target as x.T_2).setValue(t)
                return Unit
            }
            1 -> {
                // For example, 1_500_000_000 ns after startTime stores 1.5.
                val t = ((scope as Number).toLong() - startVal) / 1_000_000_000f
                (target as x.T_2).setValue(t)
                return Unit
            }
            else -> {}
        }

        val drawScope = scope as R.e_2
        val w = O.f_2.d(drawScope.g())
        val h = O.f_2.b(drawScope.g())
        return when ((target as ShapeType).ordinal) {
            0 -> {
                // Uses 0.45 of the width, so the shape spans 0.9 of the width.
                R.d_2.c(drawScope, startVal, w * 0.45f, 0L, null, 124)
                Unit
            }
            1 -> {
                // An offset of 0.12 on each side plus a 0.76 size fills the area exactly: 0.12 +
                // 0.76 + 0.12 = 1.
                val sc = 0.76f
                val off = 0.12f
                val s = b_2.d(w * sc, h * sc)
                val off2 = V.c_2.b(w * off, h * off)
                R.d_2.l(drawScope, startVal, off2, s, 120)
                Unit
            }
            2 -> {
                // Apex at top centre, base at 90% of height running from 5% to 95% of width.
                val cx = w / 2f
                val pathStart = V.c_2.b(cx, h * 0.08f)
                val pathRight = V.c_2.b(w * 0.95f, h * 0.9f)
                val pathLeft = V.c_2.b(w * 0.05f, h * 0.9f)
                val path = buildPath(listOf(O.c_2(pathStart), O.c_2(pathRight), O.c_2(pathLeft)))
                R.d_2.j(drawScope, path, startVal, null, 60)
                Unit
            }
            3 -> {
                val sc2 = 0.94f
                // Centred: 0.03 + 0.94 + 0.03 across and 0.25 + 0.5 + 0.25 down.
                val s2 = b_2.d(w * sc2, h * 0.5f)
                val off2 = V.c_2.b(w * 0.03f, h * 0.25f)
                R.d_2.l(drawScope, startVal, off2, s2, 120)
                Unit
            }
            4 -> {
                // Centred: 0.03 + 0.94 + 0.03 across and 0.2 + 0.6 + 0.2 down.
                val s3 = b_2.d(w * 0.94f, h * 0.6f)
                val off3 = V.c_2.b(w * 0.03f, h * 0.2f)
                R.d_2.h(drawScope, startVal, off3, s3)
                Unit
            }
            5 -> {
                val outerR = w * 0.48f
                val innerR = w * 0.2f
                // Ten points alternating between outer and inner radius, starting at the top
                val arr = (0 until 10).map { i ->
                    val radius = if (i % 2 == 0) outerR else innerR
                    // Steps of 36 degrees starting at -90, so the first point sits straight above
                    // the centre.
                    val angle = Math.toRadians((i * 36.0 - 90.0))
                    O.c_2(V.c_2.b(w / 2f + (Math.cos(angle) * radius).toFloat(), h / 2f + (Math.sin(angle) * radius).toFloat()))
                }
                val path = buildPath(arr)
                R.d_2.j(drawScope, path, startVal, null, 60)
                Unit
            }
            6 -> {
                // Four points at top, right, bottom and left, with a 4% margin at top and bottom.
                val cx = w / 2f
                val leftX = w * 0.12f
                val rightX = w * 0.88f
                val cyTop = h * 0.04f
                val cyBot = h * 0.96f
                val pathTopLeft = V.c_2.b(cx, cyTop)
                val pathRight = V.c_2.b(rightX, h / 2f)
                val pathBottom = V.c_2.b(cx, cyBot)
                val pathLeft = V.c_2.b(leftX, h / 2f)
                val path = buildPath(listOf(O.c_2(pathTopLeft), O.c_2(pathRight), O.c_2(pathBottom), O.c_2(pathLeft)))
                R.d_2.j(drawScope, path, startVal, null, 60)
                Unit
            }
            7 -> {
                val arr = (0 until 6).map { i ->
                    val angle = Math.toRadians(i * 60.0)
                    O.c_2(V.c_2.b(w / 2f + (Math.cos(angle) * w * 0.46f).toFloat(), h / 2f + (Math.sin(angle) * w * 0.46f).toFloat()))
                }
                val path = buildPath(arr)
                R.d_2.j(drawScope, path, startVal, null, 60)
                Unit
            }
            else -> Unit
        }
    }

    companion object {
        // Closed polygon through the given points
        private fun buildPath(points: List<O.c_2>): P.g_2 {
            val path = P.I_2.i()
            // Needs at least one point, because points[0] throws on an empty list.
            val first = O.c_2.d(points[0].a)
            val firstY = O.c_2.e(points[0].a)
            path.e(first, firstY)
            val others = points.drop(1)
            var index = 0
            while (index < others.size) {
                val off = others[index].a
                path.d(O.c_2.d(off), O.c_2.e(off))
                index++
            }
            path.c()
            return path
        }
    }
}
