package app.ui

import androidx.compose.runtime.mutableFloatStateOf

/** The colour adjustment drawn over the screen: 1 for saturation, contrast and brightness and 0 for warmth leave it unchanged. */
object DisplayFilter {
    val saturation = mutableFloatStateOf(1f)
    val contrast = mutableFloatStateOf(1f)
    val brightness = mutableFloatStateOf(1f)
    val warmth = mutableFloatStateOf(0f)

    fun isActive(): Boolean =
        saturation.floatValue != 1f || contrast.floatValue != 1f || brightness.floatValue != 1f || warmth.floatValue != 0f
}
