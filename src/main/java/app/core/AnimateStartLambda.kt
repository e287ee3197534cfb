package app.core

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class AnimateStartLambda(
    val ref: Ref.ObjectRef<Any?>,
    val key: Any?,
    val controller: Animation,
    val spec: AnimationVector,
    val owner: AnimationState,
    val threshold: Float,
    val onEnd: (Any?) -> Any?
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * First frame: the start time and last frame time both equal this frame time. The frame runs
     * before the scope is stored, so ref still holds its old value during that call.
     */
    override fun invoke(o: Any?): Any? {
        val longValue = (o as Number).toLong()
        val typeConverter = controller.typeConverter()
        val targetValue = controller.targetValue()
        val onCancel = ResetFlagAction(owner, 0)
        val scope = AnimationScope(key, typeConverter, spec, longValue, targetValue, longValue, onCancel)
        doAnimationFrameWithScale(scope, longValue, threshold, controller, owner, onEnd)
        ref.element = scope
        return Unit
    }
}
