package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.math.sin

/*
 * Drawing of the birthday confetti (ConfettiBackground): RandomStyle is a rising balloon on a
 * string, RandomStyle2 a falling paper strip turned around its own centre. [time] is the seconds
 * since the first frame. The fields are read by what their ranges are for: RandomStyle's position
 * is the x slot (0..1 of the width), scale the balloon width (0.045..0.085 of the width), opacity
 * the phase (0..1), thickness the rise rate (screens per second) and speed the sway frequency;
 * RandomStyle2's offset is x, scale the fall rate, phase the phase, speed the sway frequency,
 * rotation the spin in degrees per second and size the strip width in pixels.
 */

/** Draws this balloon: a line hanging from its bottom, the oval, and a small highlight. */
fun RandomStyle.draw(scope: DrawScope, time: Float) {
    val width = scope.size.width
    val height = scope.size.height
    val w = scale * width
    // Height is 1.25 × width.
    val h = w * 1.25f
    // (time × rate + phase) % 1 runs from 0 to just under 1, so the centre goes from 1.2 of the
    // height (below the bottom edge) to -0.3 (past the top) and wraps.
    val centreY = (1.2f - (time * thickness + opacity) % 1.0f * 1.5f) * height
    // Sways ±0.04 of the width around its slot; the phase puts balloons out of step.
    val centreX = (sin(opacity * 6.28f + time * speed) * 0.04f + position) * width
    val bottom = centreY + h / 2
    scope.drawLine(
        Color.White.copy(alpha = 0.6f),
        Offset(centreX, bottom),
        Offset(centreX + 0.012f * width * sin(time * speed), bottom + 0.75f * h),
        2.5f,
    )
    scope.drawOval(Color(color.toULong()), Offset(centreX - w / 2, centreY - h / 2), Size(w, h))
    scope.drawOval(
        Color.White.copy(alpha = 0.35f),
        Offset(centreX - w * 0.28f, centreY - h * 0.34f),
        Size(w * 0.22f, h * 0.28f),
    )
}

/** Draws this strip, size × 0.6 size, centred on its position and turned by its spin. */
fun RandomStyle2.draw(scope: DrawScope, time: Float) {
    val width = scope.size.width
    val height = scope.size.height
    // The cycle spans 1.15 shifted by -0.08, so the strip enters above the top and leaves below
    // the bottom.
    val y = ((time * scale + phase) % 1.15f - 0.08f) * height
    val x = (sin(6.0f * phase + time * speed) * 0.025f + offset) * width
    val angle = phase * 360.0f + time * rotation
    val side = size
    scope.rotate(angle, Offset(x, y)) {
        drawRect(Color(color.toULong()), Offset(x - side / 2, y - 0.3f * side), Size(side, 0.6f * side))
    }
}
