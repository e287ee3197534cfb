/*
 * A single FlowCollector whose variant picks one of four behaviours, with the untyped first and
 * second fields cast to whatever that behaviour needs. Variant 0 shows each message for a fixed
 * time, variant 1 moves an offset animatable, variant 2 stores the first matching value and aborts
 * the flow, and any other variant waits for a positive count before sending START once. Because
 * emit suspends through the delays in variant 0, the upstream flow cannot deliver the next message
 * until the current one has been shown and hidden.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch

internal class FlowStepCollector(
    private val variant: Int,
    private val first: Any?,
    private val second: Any?
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (variant) {
            0 -> {
                // Show the message for five seconds, then hide it.
                val message = value as LabeledText
                val visible = second as MutableState<Boolean>
                (first as MutableState<Any?>).value = message
                visible.value = true
                delay(5000L)
                visible.value = false
                // This pause adds a gap after hiding, before emit returns and the next value can
                // arrive.
                delay(700L)
            }
            1 -> {
                // Animate vertical moves between specified positions, snap otherwise.
                val target = value as Offset
                val animatable = first as Animatable<Offset, AnimationVector2D>
                // Only a change in y animates, e.g. (0,100) to (0,200); a move from (0,100) to
                // (50,100), or any unspecified offset, snaps.
                if (animatable.value.isSpecified && target.isSpecified && animatable.value.y != target.y) {
                    (second as CoroutineScope).launch { animatable.animateTo(target) }
                } else {
                    animatable.snapTo(target)
                }
            }
            2 -> {
                // Stop collecting at the first value that matches.
                if ((first as suspend (Any?) -> Boolean)(value)) {
                    (second as Ref.ObjectRef<Any?>).element = value
                    // The exception carries this collector as its owner, so the collecting code
                    // can tell this abort apart from other failures once the value is stored.
                    throw AbortFlowException(this)
                }
            }
            else -> {
                // Send START once, when the first subscriber appears.
                if ((value as Number).toInt() > 0) {
                    // The flag lives in a shared Ref, so later positive counts skip the emit.
                    val started = first as Ref.BooleanRef
                    if (!started.element) {
                        started.element = true
                        (second as FlowCollector<SharingCommand>).emit(SharingCommand.START)
                    }
                }
            }
        }
    }
}
