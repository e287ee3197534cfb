/*
 * Advances an animation that has already started. invoke takes a frame time, fetches the
 * AnimationScope held in ref, and runs one more frame step with the same threshold, controller,
 * owner and onEnd callback. ref must already hold a scope, such as the one AnimateStartLambda
 * stores; if it is empty, the !! throws NullPointerException.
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

class AnimateUpdateLambda(
    val ref: Ref.ObjectRef<Any?>,
    val threshold: Float,
    val controller: Animation<Any?, AnimationVector>,
    val owner: AnimationState<Any?, AnimationVector>,
    val onEnd: (Any?) -> Any?
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val longValue = (o as Number).toLong()
        // The stored element is cast to AnimationScope, so anything else in ref fails with
        // ClassCastException.
        val animation = ref.element!!
        (animation as AnimationScope<Any?, AnimationVector>).doAnimationFrameWithScale(
            longValue,
            threshold,
            controller,
            owner,
            onEnd as AnimationScope<Any?, AnimationVector>.() -> Unit
        )
        return Unit
    }
}
