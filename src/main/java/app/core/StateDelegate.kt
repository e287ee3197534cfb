/*
 * Exposes a transition animation's current value as Compose State. Each read of value first pushes
 * the transition's current segment into the animation state, then returns its valueState. update
 * maps the segment's states through keySelector and gets an AnimationSpec from calculation. While
 * seeking, the initial and target values are both set from the segment. Otherwise the target and
 * spec change only when the target differs or a reset is pending, and the animation then restarts
 * from the transition's play time.
 */
package app.core

import androidx.compose.runtime.SnapshotMutableLongStateImpl.LongStateStateRecord
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.readable

class StateDelegate(
    val scope: DeferredAnimation,
    val state: TransitionAnimationState,
    var calculation: (Any?) -> Any?,
    var keySelector: (Any?) -> Any?
) : State<Any?> {
    override val value: Any?
        get() {
            update(scope.transition.segment())
            return state.valueState.value
        }

    fun update(segment: Segment) {
        val key = keySelector.invoke(segment.targetState)
        val seeking = scope.transition.isSeeking()
        val changedState = state
        if (seeking) {
            changedState.updateInitialAndTargetValue(
                keySelector.invoke(segment.initialState),
                key,
                calculation.invoke(segment) as AnimationSpec
            )
        } else {
            val spec = calculation.invoke(segment) as AnimationSpec
            // Equality is checked with ==, so a new but equal target does not restart the
            // animation unless needsReset is set.
            val equals = changedState.targetValueState.value == key
            val needsReset = changedState.needsResetState
            if (!equals || needsReset.value as Boolean) {
                changedState.targetValueState.value = key
                changedState.animationSpecState.value = spec
                val isFinished = changedState.isFinishedState
                // The update counts as interrupted when the previous run had not finished;
                // isFinished is then cleared for the new run.
                changedState.updateAnimation(isInterrupted = !(isFinished.value as Boolean))
                isFinished.value = false
                // Restart the offset from the transition's current play time.
                val playTime = changedState.transition.playTimeNanosState
                val playTimeNanos = (playTime.firstStateRecord.readable(playTime) as LongStateStateRecord).value
                changedState.offsetTimeNanosState.setLongValue(playTimeNanos)
                // Clearing needsReset means a later read with the same target skips this block.
                needsReset.value = false
            }
        }
    }
}
