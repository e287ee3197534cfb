/*
 * Fades pulse to 1 over one second, holds it, fades back to 0 over one second, then calls
 * onComplete.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

private suspend fun blinkRoutine(pulse: Animatable<Float, AnimationVector1D>, durationSeconds: Int, onComplete: () -> Unit) {
    pulse.animateTo(1f, tween(1_000, easing = LinearOutSlowInEasing))
    // The hold subtracts the two one-second fades; for example, 10 seconds gives an 8-second hold.
    // Below 2 the delay is negative and returns at once.
    delay((durationSeconds - 2) * 1000L)
    pulse.animateTo(0f, tween(1_000, easing = LinearOutSlowInEasing))
    onComplete()
}
