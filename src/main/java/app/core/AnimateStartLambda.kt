/*
 * Starts a Compose animation on its first frame. invoke takes a frame time, builds an
 * AnimationScope whose start and last-frame times both equal that time, runs one frame step with
 * doAnimationFrameWithScale, and stores the scope in ref so later frames can reuse it. A cancelled
 * scope runs a ResetFlagAction, which clears owner.isRunning.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.doAnimationFrameWithScale
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class AnimateStartLambda(
    val ref: Ref.ObjectRef<Any?>,
    val key: Any?,
    val controller: Animation<Any?, AnimationVector>,
    val spec: AnimationVector,
    val owner: AnimationState<Any?, AnimationVector>,
    val threshold: Float,
    val onEnd: (Any?) -> Any?
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // The argument is the frame time and must be a Number; it is read as a Long.
        val longValue = (o as Number).toLong()
        val typeConverter = controller.typeConverter
        val targetValue = controller.targetValue
        val onCancel = ResetFlagAction(owner, 0)
        // key goes in as the initial value and spec as the initial velocity vector. The same frame
        // time fills both time slots, so the first step sees zero elapsed time, and true marks the
        // scope as running.
        val scope = AnimationScope(key, typeConverter, spec, longValue, targetValue, longValue, true, onCancel)
        scope.doAnimationFrameWithScale(longValue, threshold, controller, owner, onEnd as AnimationScope<Any?, AnimationVector>.() -> Unit)
        // The scope is stored only after the first step returns, so a later frame handler reading
        // ref gets a scope that has already run once.
        ref.element = scope
        return Unit
    }
}
