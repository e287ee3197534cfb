package app.ui

import kotlin.random.Random

/**
 * One drifting petal of [EqualizerStyle.equalizerBars], its looks fixed once from the field's
 * seeded [random]: where across the width it falls ([x], 0..1), where in its cycle it starts
 * ([offset], 0..1), how fast it falls ([speed], cycles a second), how far it sways ([sway], as a
 * share of the width), its size in pixels ([scale]), how fast it turns ([spin], degrees a second)
 * and which palette colour it takes ([colour]).
 */
class BarState(random: Random) {
    val x: Float = random.nextFloat()
    val offset: Float = random.nextFloat()
    val speed: Float = 0.04f + random.nextFloat() * 0.06f
    val sway: Float = 0.01f + random.nextFloat() * 0.03f
    val scale: Float = 14f + random.nextFloat() * 22f
    val spin: Float = -60f + random.nextFloat() * 120f
    val colour: Int = random.nextInt(4)
}
