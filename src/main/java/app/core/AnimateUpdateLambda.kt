package app.core

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class AnimateUpdateLambda(
    val ref: Ref.ObjectRef<Any?>,
    val threshold: Float,
    val controller: Animation,
    val owner: AnimationState,
    val onEnd: (Any?) -> Any?
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val longValue = (o as Number).toLong()
        // ref must already hold the scope set on the first frame. Otherwise the non-null assertion
        // throws NullPointerException.
        val animation = ref.element!!
        doAnimationFrameWithScale(
            animation as AnimationScope,
            longValue,
            threshold,
            controller,
            owner,
            onEnd
        )
        return Unit
    }
}
