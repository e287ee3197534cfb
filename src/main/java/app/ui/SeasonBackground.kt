package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.math.sin
import kotlin.random.Random

/**
 * The moving layer over the greeting's time-of-day gradient on days that are not a birthday
 * (GreetingContent): snow falls in winter, blossom petals in spring, leaves in autumn, and in
 * summer light motes rise. Like ConfettiBackground, the layout comes from a fixed seed and the
 * time is counted from the first frame.
 */
@Composable
fun SeasonBackground(season: Season, modifier: Modifier) {
    val motes = remember(season) {
        val rng = Random(season.ordinal + 3)
        List(40) { FloatArray(5) { rng.nextFloat() } }
    }
    val elapsed = remember { mutableStateOf(0f) }
    LaunchedEffect(Unit) {
        val start = withFrameMillis { it }
        while (true) {
            withFrameMillis { frame -> elapsed.value = (frame - start) / 1000f }
        }
    }
    val colours = when (season) {
        Season.Winter -> listOf(Color.White)
        Season.Spring -> listOf(Color(0xFFFFC1DA), Color(0xFFFFE4EF), Color.White)
        Season.Summer -> listOf(Color(0xFFFFF2A8), Color(0xFFFFD36B))
        Season.Autumn -> listOf(Color(0xFFE0692B), Color(0xFFC4451C), Color(0xFFE8A93A), Color(0xFF8A4B22))
    }
    Canvas(modifier) {
        val t = elapsed.value
        motes.forEachIndexed { i, m ->
            // m: x slot, phase, rate, size and sway, each 0..1.
            val rate = 0.04f + m[2] * 0.06f
            val cycle = (t * rate + m[1]) % 1.1f - 0.05f
            // Summer motes rise; everything else falls.
            val y = (if (season == Season.Summer) 1f - cycle else cycle) * size.height
            val x = (m[0] + sin(m[1] * 6.28f + t * (0.5f + m[4])) * 0.03f) * size.width
            val colour = colours[i % colours.size]
            val s = 4f + m[3] * 10f
            when (season) {
                Season.Winter -> drawCircle(colour.copy(alpha = 0.5f + m[3] * 0.4f), s / 2, Offset(x, y))
                Season.Summer -> drawCircle(colour.copy(alpha = 0.25f + m[3] * 0.3f), s, Offset(x, y))
                else -> rotate(m[1] * 360f + t * (40f + m[4] * 80f), Offset(x, y)) {
                    drawOval(colour.copy(alpha = 0.85f), Offset(x - s, y - s * 0.45f), Size(s * 2f, s * 0.9f))
                }
            }
        }
    }
}
