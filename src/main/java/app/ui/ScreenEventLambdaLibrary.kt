@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.os.Trace
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.`Recomposer$runRecomposeAndApplyChanges$2`
import androidx.compose.runtime.snapshots.Snapshot

// ScreenEventLambda's mode 3, moved here as it was: compose-runtime's Recomposer frame loop (the
// withFrameNanos body of runRecomposeAndApplyChanges), on the Recomposer's internals (its private
// members, the local functions of Recomposer$runRecomposeAndApplyChanges$2, MutableScatterSet). The
// library runs its own copy. Its constructor stood in ScreenEventLambda; it is written here as a
// function of the same parameters.

/**
 * Mode 3 (frame): changedValues goes to primaryState, lateApply to handler, deferred to extra,
 * applyList to source, processed to secondaryState, completed to scope, queued to flagState.
 */
fun ScreenEventLambda(
    recomposer: Recomposer,
    changedValues: MutableScatterSet<Any>,
    processed: MutableScatterSet<Any>,
    queued: MutableList<ControlledComposition>,
    deferred: MutableList<Any?>,
    lateApply: MutableSet<ControlledComposition>,
    applyList: MutableList<ControlledComposition>,
    completed: MutableSet<ControlledComposition>,
) = ScreenEventLambda(3, recomposer, changedValues, lateApply, deferred, applyList, processed, completed, queued)

/** The mode 3 branch of ScreenEventLambda.invoke: [o] is the frame time; the slots as the constructor above fills them. */
@Suppress("UNCHECKED_CAST")
internal fun screenEventLambdaFrame(target: Any?, primaryState: Any?, handler: Any?, extra: Any?, source: Any?, secondaryState: Any?, scope: Any?, flagState: Any?, o: Any?): Any? {
    val frameTime = (o as Number).toLong()
    val recomposer = target as Recomposer
    // The animation step runs only when hasBroadcastFrameClockAwaiters is true. The trace section
    // closes in finally even if the step throws.
    if (recomposer.hasBroadcastFrameClockAwaiters) {
        Trace.beginSection("Recomposer:animation")
        try {
            recomposer.broadcastFrameClock.sendFrame(frameTime)
            Snapshot.sendApplyNotifications()
        } finally {
            Trace.endSection()
        }
    }
    val changedValues = primaryState as MutableScatterSet<Any>
    val processed = secondaryState as MutableScatterSet<Any>
    val queued = flagState as MutableList<ControlledComposition>
    val deferred = extra as MutableList<Any?>
    val lateApply = handler as MutableSet<ControlledComposition>
    val applyList = source as MutableList<ControlledComposition>
    val completed = scope as MutableSet<ControlledComposition>
    // Ending the section in finally keeps begin and end paired on every exit,
    // including break and exceptions.
    Trace.beginSection("Recomposer:recompose")
    try {
        recomposer.recordComposerModifications()
        // Copying and clearing happen in one block holding recomposer.stateLock, so code that
        // also locks it cannot add an entry between them.
        synchronized(recomposer.stateLock) {
            val waiting = recomposer.compositionInvalidations
            val count = waiting.size
            for (index in 0 until count) {
                queued.add(waiting[index] as ControlledComposition)
            }
            recomposer.compositionInvalidations.clear()
        }
        // processed and changedValues start each frame empty. processed stops a
        // composition from being queued twice within one frame.
        changedValues.clear()
        processed.clear()
        frame@ while (true) {
            // Changes are applied only once nothing is queued or deferred, in a fixed
            // order: applyList, then lateApply, then completed.
            if (queued.isEmpty() && deferred.isEmpty()) {
                if (applyList.isNotEmpty()) {
                    try {
                        // Every entry is added to completed before any applyChanges() call, so a
                        // failure midway still leaves them all in completed for
                        // clearRecompositionState.
                        for (index in 0 until applyList.size) {
                            completed.add(applyList[index])
                        }
                        for (index in 0 until applyList.size) {
                            applyList[index].applyChanges()
                        }
                    } catch (ex: Exception) {
                        // On any failure the exception is reported, every list goes to
                        // clearRecompositionState and the frame ends. finally still clears the list
                        // being applied.
                        recomposer.processCompositionError(ex)
                        `Recomposer$runRecomposeAndApplyChanges$2`.clearRecompositionState(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                        break@frame
                    } finally {
                        applyList.clear()
                    }
                }
                if (lateApply.isNotEmpty()) {
                    try {
                        completed.addAll(lateApply)
                        for (composition in lateApply) {
                            composition.applyLateChanges()
                        }
                    } catch (ex: Exception) {
                        recomposer.processCompositionError(ex)
                        `Recomposer$runRecomposeAndApplyChanges$2`.clearRecompositionState(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                        break@frame
                    } finally {
                        lateApply.clear()
                    }
                }
                if (completed.isNotEmpty()) {
                    try {
                        for (composition in completed) {
                            composition.changesApplied()
                        }
                    } catch (ex: Exception) {
                        recomposer.processCompositionError(ex)
                        `Recomposer$runRecomposeAndApplyChanges$2`.clearRecompositionState(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                        break@frame
                    } finally {
                        completed.clear()
                    }
                }
                synchronized(recomposer.stateLock) {
                    recomposer.deriveStateLocked()
                }
                androidx.compose.runtime.snapshots.currentSnapshot().notifyObjectsInitialized()
                processed.clear()
                changedValues.clear()
                recomposer.compositionsRemoved = null
                break@frame
            }
            try {
                // Each queued composition is marked processed before performRecompose runs,
                // and non-null results wait in applyList. queued is cleared even on
                // failure.
                for (index in 0 until queued.size) {
                    val composition = queued[index]
                    processed.add(composition)
                    val next = recomposer.performRecompose(composition, changedValues)
                    if (next != null) {
                        applyList.add(next)
                    }
                }
            } catch (ex: Exception) {
                recomposer.processCompositionError(ex, recoverable = true)
                `Recomposer$runRecomposeAndApplyChanges$2`.clearRecompositionState(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                break@frame
            } finally {
                queued.clear()
            }
            if (changedValues.isNotEmpty()) {
                synchronized(recomposer.stateLock) {
                    val known = recomposer.knownCompositions
                    for (index in 0 until known.size) {
                        val composition = known[index] as ControlledComposition
                        // Compositions already handled this frame are skipped, so none
                        // is recomposed twice in one frame.
                        if (!processed.contains(composition) && composition.observesAnyOf(changedValues)) {
                            queued.add(composition)
                        }
                    }
                }
            }
            // Deferred work runs only when nothing new was queued. It repeats until
            // fillToInsert leaves deferred empty, and performInsertValues's results go to lateApply.
            if (queued.isEmpty()) {
                try {
                    while (true) {
                        `Recomposer$runRecomposeAndApplyChanges$2`.fillToInsert(deferred, recomposer)
                        if (deferred.isEmpty()) {
                            break
                        }
                        lateApply.addAll(recomposer.performInsertValues(deferred, changedValues))
                    }
                } catch (ex: Exception) {
                    recomposer.processCompositionError(ex, recoverable = true)
                    `Recomposer$runRecomposeAndApplyChanges$2`.clearRecompositionState(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                    break@frame
                }
            }
        }
    } finally {
        Trace.endSection()
    }
    return Unit
}
