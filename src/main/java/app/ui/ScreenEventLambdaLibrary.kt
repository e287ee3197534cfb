@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.os.Trace
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot

// ScreenEventLambda's mode 3, moved here as it was: compose-runtime's Recomposer frame loop (the
// withFrameNanos body of runRecomposeAndApplyChanges), on the Recomposer's internals (x.o0_2,
// x.n0_2, z.b_2 and its fields a, b, h, n) that have no name Kotlin can use. The library runs its
// own copy. Its constructor stood in ScreenEventLambda; it is written here as a function of the
// same parameters.

/**
 * Mode 3 (frame): changedValues goes to primaryState, lateApply to handler, deferred to extra,
 * applyList to source, processed to secondaryState, completed to scope, queued to flagState.
 */
fun ScreenEventLambda(
    recomposer: Recomposer,
    changedValues: z.b_2<Any>,
    processed: z.b_2<Any>,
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
    // The animation step runs only when x.o0_2.r is true. The trace section closes in
    // finally even if the step throws.
    if (x.o0_2.r(recomposer)) {
        Trace.beginSection("Recomposer:animation")
        try {
            recomposer.a.e(frameTime)
            Snapshot.sendApplyNotifications()
        } finally {
            Trace.endSection()
        }
    }
    val changedValues = primaryState as z.b_2<Any>
    val processed = secondaryState as z.b_2<Any>
    val queued = flagState as MutableList<ControlledComposition>
    val deferred = extra as MutableList<Any?>
    val lateApply = handler as MutableSet<ControlledComposition>
    val applyList = source as MutableList<ControlledComposition>
    val completed = scope as MutableSet<ControlledComposition>
    // Ending the section in finally keeps begin and end paired on every exit,
    // including break and exceptions.
    Trace.beginSection("Recomposer:recompose")
    try {
        x.o0_2.t(recomposer)
        // Copying and clearing happen in one block holding recomposer.b, so code that
        // also locks it cannot add an entry between them.
        synchronized(recomposer.b) {
            val waiting = recomposer.h
            val count = waiting.size
            for (index in 0 until count) {
                queued.add(waiting[index] as ControlledComposition)
            }
            recomposer.h.clear()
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
                        // x.n0_2.c.
                        for (index in 0 until applyList.size) {
                            completed.add(applyList[index])
                        }
                        for (index in 0 until applyList.size) {
                            applyList[index].applyChanges()
                        }
                    } catch (ex: Exception) {
                        // On any failure the exception is reported, every list goes to
                        // x.n0_2.c and the frame ends. finally still clears the list
                        // being applied.
                        x.o0_2.G(recomposer, ex, false, 6)
                        x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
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
                        x.o0_2.G(recomposer, ex, false, 6)
                        x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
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
                        x.o0_2.G(recomposer, ex, false, 6)
                        x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                        break@frame
                    } finally {
                        completed.clear()
                    }
                }
                synchronized(recomposer.b) {
                    recomposer.x()
                }
                androidx.compose.runtime.snapshots.currentSnapshot().notifyObjectsInitialized()
                processed.clear()
                changedValues.clear()
                recomposer.n = null
                break@frame
            }
            try {
                // Each queued composition is marked processed before x.o0_2.s runs,
                // and non-null results wait in applyList. queued is cleared even on
                // failure.
                for (index in 0 until queued.size) {
                    val composition = queued[index]
                    processed.add(composition)
                    val next = x.o0_2.s(recomposer, composition, changedValues)
                    if (next != null) {
                        applyList.add(next)
                    }
                }
            } catch (ex: Exception) {
                x.o0_2.G(recomposer, ex, true, 2)
                x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                break@frame
            } finally {
                queued.clear()
            }
            if (changedValues.d()) {
                synchronized(recomposer.b) {
                    val known = recomposer.A()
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
            // x.n0_2.d leaves deferred empty, and E's results go to lateApply.
            if (queued.isEmpty()) {
                try {
                    while (true) {
                        x.n0_2.d(deferred, recomposer)
                        if (deferred.isEmpty()) {
                            break
                        }
                        lateApply.addAll(recomposer.E(deferred, changedValues))
                    }
                } catch (ex: Exception) {
                    x.o0_2.G(recomposer, ex, true, 2)
                    x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                    break@frame
                }
            }
        }
    } finally {
        Trace.endSection()
    }
    return Unit
}
