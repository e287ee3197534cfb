/*
 * Draws an animated row of equalizer bars on a Canvas, written directly against the Composer API.
 * equalizerBars picks a bar count from size, then fills four remembered slots in a fixed order:
 * the bar list, a droplet Path, a Float phase state and the ticker block. The ticker runs in a
 * LaunchedEffect and ContentBlock draws on the Canvas. Both receive the same phase state, which
 * links the running effect to the drawing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.NoWhenBranchMatchedException

object EqualizerStyle {
    val primaryColors: List<Color> = listOf(
        Color(0xFFE8862E), Color(0xFFC94A2B),
        Color(0xFFE2B23A), Color(0xFF9C5A2A)
    )
    val secondaryColors: List<Color> = listOf(
        Color(0xFFFFC1D9), Color(0xFFFFE1EC),
        Color(0xFFFF9FC4), Color.White
    )

    fun equalizerBars(size: Season, modifier: Modifier, composer: Composer, changed: Int) {
        composer.startRestartGroup(1643128492)
        var dirty = if ((changed and 0xe) == 0) (if (composer.changed(size)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
        }
        // size sits in the 0xe slot of changed and modifier in the 0x70 slot. Mask 0x5b keeps bit
        // 0 and the bits that separate each slot's lower value from its higher one, so 18 means
        // both slots hold 2 and 16 and bit 0 is clear. Example: changed 0 with size reported
        // changed gives dirty 20, which masks to 16, so the body runs.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Ordinal 0 gives 90 bars, 1 gives 40, 2 gives 34 and 3 gives 30. Any other ordinal
            // throws.
            val count = when (size.ordinal) {
                0 -> 90
                1 -> 40
                2 -> 34
                3 -> 30
                else -> throw NoWhenBranchMatchedException()
            }
            composer.startReplaceableGroup(-1648625731)
            val sizeChanged = (dirty and 0xe) == 4
            var barsCache = composer.rememberedValue()
            val empty = Composer.Empty
            // The list is rebuilt on first composition or when size's slot holds 4. The seed is
            // fixed at 23, so each rebuild hands the BarState constructors the same sequence from
            // the generator.
            if (sizeChanged || barsCache === empty) {
                val random = Random(23)
                val bars = ArrayList<BarState>(count)
                for (index in 0 until count) {
                    bars.add(BarState(random))
                }
                composer.updateRememberedValue(bars)
                barsCache = bars
            }
            val bars = barsCache as List<BarState>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1648623180)
            var pathCache = composer.rememberedValue()
            if (pathCache === empty) {
                // Droplet outline in unit coordinates around the origin
                val path = Path()
                pathCache = path
                path.moveTo(0.0f, -0.5f)
                path.cubicTo(0.18f, -0.34f, 0.46f, -0.24f, 0.36f, 0.02f)
                path.cubicTo(0.3f, 0.24f, 0.14f, 0.34f, 0.0f, 0.38f)
                path.cubicTo(-0.14f, 0.34f, -0.3f, 0.24f, -0.36f, 0.02f)
                path.cubicTo(-0.46f, -0.24f, -0.18f, -0.34f, 0.0f, -0.5f)
                path.close()
                composer.updateRememberedValue(pathCache)
            }
            val shape = pathCache as Path
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1648621861)
            var phaseCache = composer.rememberedValue()
            if (phaseCache === empty) {
                phaseCache = mutableStateOf(0.0f, structuralEqualityPolicy())
                composer.updateRememberedValue(phaseCache)
            }
            val phase = phaseCache as MutableState<Float>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1648619942)
            var tickerCache = composer.rememberedValue()
            if (tickerCache === empty) {
                tickerCache = EqualizerTicker(phase, null)
                composer.updateRememberedValue(tickerCache)
            }
            val ticker = tickerCache as (Any?, Any?) -> Any?
            composer.endReplaceableGroup()
            // The Unit key starts the ticker once when this enters the composition. Recomposition
            // does not restart it, and leaving the composition cancels it.
            composer.call { LaunchedEffect(Unit, ticker as suspend CoroutineScope.() -> Unit) }
            composer.call { Canvas(modifier, ContentBlock(bars, size, phase, shape) as DrawScope.() -> Unit) }
        }
        composer.endRestartGroup()?.updateScope { c, _ -> equalizerBars(size, modifier, c, updateChangedFlags(changed or 1)) }
    }
}
