/*
 * Draws pictures for the Learn games on a Compose canvas: drawShape fills one ShapeKind and
 * drawClock draws a clock face at a given time. Both take their size from the canvas's shorter
 * side and centre on it, so a 300×200 canvas gives a figure 200 across centred at (150, 100).
 * Angles are in radians from the positive x axis with y pointing down, so subtracting π/2 puts
 * zero at twelve o'clock.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Fills the shape in color, centred in the canvas and sized to its shorter side. */
fun DrawScope.drawShape(shape: ShapeKind, color: Color) {
    val side = min(size.width, size.height)
    val cx = size.width / 2
    val cy = size.height / 2
    val half = side / 2
    when (shape) {
        ShapeKind.Circle -> drawCircle(color, half, Offset(cx, cy))
        // With side 200, the square's corner is 85 left of and above the centre and the square is
        // 170 wide, so it stays centred.
        ShapeKind.Square -> drawRect(color, Offset(cx - half * 0.85f, cy - half * 0.85f), Size(side * 0.85f, side * 0.85f))
        // Height is side × 0.55 and the top sits half of that above the centre, which keeps the
        // shape centred; the oval below works the same way with 0.6.
        ShapeKind.Rectangle -> drawRect(color, Offset(cx - half, cy - half * 0.55f), Size(side, side * 0.55f))
        ShapeKind.Oval -> drawOval(color, Offset(cx - half, cy - half * 0.6f), Size(side, side * 0.6f))
        ShapeKind.Triangle -> drawPath(
            Path().apply {
                moveTo(cx, cy - half)
                lineTo(cx + half, cy + half * 0.85f)
                lineTo(cx - half, cy + half * 0.85f)
                close()
            },
            color
        )
        ShapeKind.Diamond -> drawPath(
            Path().apply {
                moveTo(cx, cy - half)
                lineTo(cx + half * 0.7f, cy)
                lineTo(cx, cy + half)
                lineTo(cx - half * 0.7f, cy)
                close()
            },
            color
        )
        ShapeKind.Star -> drawPath(
            Path().apply {
                // Ten points alternating between the outer and inner radius, starting at the top.
                for (i in 0 until 10) {
                    // Even points use the full radius and odd points 0.4 of it. Each step is π/5
                    // (36°), so ten points make a full turn, and i = 0 at −90° is the top tip.
                    val radius = if (i % 2 == 0) half else half * 0.4f
                    val angle = -PI / 2 + i * PI / 5
                    val x = cx + (radius * cos(angle)).toFloat()
                    val y = cy + (radius * sin(angle)).toFloat()
                    if (i == 0) moveTo(x, y) else lineTo(x, y)
                }
                close()
            },
            color
        )
        ShapeKind.Heart -> drawPath(
            Path().apply {
                moveTo(cx, cy + half * 0.9f)
                // The first curve runs from the bottom tip round the left lobe to the notch 0.45 ×
                // half above the centre. The next line mirrors it on the right back to the tip.
                cubicTo(cx - half * 1.3f, cy + half * 0.1f, cx - half * 0.7f, cy - half * 1.1f, cx, cy - half * 0.45f)
                cubicTo(cx + half * 0.7f, cy - half * 1.1f, cx + half * 1.3f, cy + half * 0.1f, cx, cy + half * 0.9f)
                close()
            },
            color
        )
    }
}

/** A clock face with twelve hour marks and the hands at hour:minute. */
fun DrawScope.drawClock(hour: Int, minute: Int) {
    val radius = min(size.width, size.height) / 2
    val centre = Offset(size.width / 2, size.height / 2)
    val dark = Color(0xFF222222)
    drawCircle(Color.White, radius, centre)
    drawCircle(dark, radius, centre, style = Stroke(width = radius * 0.06f))
    for (mark in 0 until 12) {
        // Marks sit 30° apart, with mark 0 at twelve o'clock.
        val angle = mark * PI / 6 - PI / 2
        val outer = radius * 0.9f
        // Marks 0, 3, 6 and 9 start further in, so they are longer than the rest.
        val inner = radius * (if (mark % 3 == 0) 0.75f else 0.82f)
        drawLine(
            dark,
            Offset(centre.x + (inner * cos(angle)).toFloat(), centre.y + (inner * sin(angle)).toFloat()),
            Offset(centre.x + (outer * cos(angle)).toFloat(), centre.y + (outer * sin(angle)).toFloat()),
            radius * 0.04f,
            StrokeCap.Round
        )
    }
    // The hour hand moves on with the minutes, so half past 3 points between 3 and 4.
    val hourAngle = ((hour % 12) + minute / 60.0) * PI / 6 - PI / 2
    // Six degrees per minute: 30 minutes gives π − π/2 = π/2, which points straight down.
    val minuteAngle = minute * PI / 30 - PI / 2
    // The hour hand is half the radius long and thicker; hour is taken mod 12 above, so 15 draws
    // like 3.
    drawLine(
        dark,
        centre,
        Offset(centre.x + (radius * 0.5f * cos(hourAngle)).toFloat(), centre.y + (radius * 0.5f * sin(hourAngle)).toFloat()),
        radius * 0.08f,
        StrokeCap.Round
    )
    drawLine(
        dark,
        centre,
        Offset(centre.x + (radius * 0.75f * cos(minuteAngle)).toFloat(), centre.y + (radius * 0.75f * sin(minuteAngle)).toFloat()),
        radius * 0.05f,
        StrokeCap.Round
    )
    // The hub is drawn last so it covers the inner ends of both hands.
    drawCircle(dark, radius * 0.06f, centre)
}
