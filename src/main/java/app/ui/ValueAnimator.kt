/*
 * Suspends for an 800 ms eased run, during which value holds the (from, to) pair and anim holds
 * the progress.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.runtime.MutableIntState

// Animates progress from 0 to 1 for a level change, then stores the new level.
suspend fun animateLevel(targetLevel: Int, anim: Animatable<Float, AnimationVector1D>, level: MutableIntState, value: MutableState<Pair<Int, Int>?>) {
    if (targetLevel == level.intValue) return

    val from = level.intValue

    value.value = Pair(from, targetLevel)

    anim.snapTo(0f)
    anim.animateTo(1f, tween(800, 2, FastOutSlowInEasing))

    // Reached only once animateTo completes; if it is cancelled, level keeps the old value.
    level.intValue = targetLevel
    value.value = null
}
