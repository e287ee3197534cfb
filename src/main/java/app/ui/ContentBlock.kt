package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import kotlin.math.sin

/**
 * The drawing of [EqualizerStyle.equalizerBars]: each of [bars] is the droplet [shape] (a unit
 * outline around the origin), scaled to its size, turned as it goes and falling down the canvas
 * over and over, swaying from side to side, at the time [phase] holds. Autumn takes
 * [EqualizerStyle.primaryColors], spring [EqualizerStyle.secondaryColors]; in summer the warm
 * colours rise faintly and in winter the petals are white.
 */
class ContentBlock(
    private val bars: List<BarState>,
    private val season: Season,
    private val phase: MutableState<Float>,
    private val shape: Path,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val t = phase.value
        bars.forEach { bar ->
            // Each bar runs a little past both edges, so it leaves and comes back out of sight.
            val cycle = (t * bar.speed + bar.offset) % 1.1f - 0.05f
            val y = (if (season == Season.Summer) 1f - cycle else cycle) * size.height
            val x = (bar.x + sin(bar.offset * 6.28f + t * (0.5f + bar.speed * 5f)) * bar.sway) * size.width
            val colour = when (season) {
                Season.Autumn -> EqualizerStyle.primaryColors[bar.colour]
                Season.Spring -> EqualizerStyle.secondaryColors[bar.colour]
                Season.Summer -> EqualizerStyle.primaryColors[bar.colour].copy(alpha = 0.35f)
                Season.Winter -> Color.White.copy(alpha = 0.8f)
            }
            translate(x, y) {
                rotate(bar.offset * 360f + t * bar.spin, Offset.Zero) {
                    scale(bar.scale, bar.scale, Offset.Zero) {
                        drawPath(shape, colour)
                    }
                }
            }
        }
    }
}
