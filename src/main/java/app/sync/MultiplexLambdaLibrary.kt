/*
 * Separate two-argument functions, each casting its target and argument to the types it needs and
 * giving the caller a result: true from kinds 3 and 25, a traversal action from kind 19, Unit from
 * kinds 20, 26 and 27, and the consumed scroll from kind 28. They share no state and act only on
 * the objects passed in. Kind 28 is the largest: it adds a drag step to a lazy grid's pending
 * scroll, remeasures once that passes half a pixel, and then schedules prefetch of the next line
 * in the scroll direction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.requireOwner
import app.ui.DeferredBlock
import callbacks.CallbackHolder
import config.ElementConfig
import focus.FocusNode
import focus.RequestHolder
import grid.GridItemInfo
import grid.GridLayoutSnapshot
import grid.GridScrollState
import items.ItemEntry
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import layout.LayoutElement
import prefetch.PrefetchHandle
import semantics.PropertyReceiver
import semantics.RoleValue
import semantics.SemanticsProps
import unit.PackedConstraints
import vector.ItemVector

// MultiplexLambda's library kinds 1, 3, 19, 20, 25, 26, 27 and 28, moved here as they were: their
// types are library internals not yet named (CallbackHolder, LayoutElement/ElementConfig, FocusNode,
// RequestHolder, ItemEntry/ItemVector, PropertyReceiver/RoleValue/SemanticsProps), kind 26 is
// NodeCoordinator's pre-1.7 one-argument drawBlock (its DeferredBlock lambda class is in no file),
// and kind 28 is a lazy grid state's scroll with the line prefetcher (GridScrollState), which
// Compose foundation 1.7.6 no longer has in that form. The libraries run their own copies.

/** Kind 1. */
internal fun multiplexLambdaKind1(target: Any?, arg: Any?): Any? = run {
        val callback = (target as CallbackHolder).callback
        // With no callback set, the event counts as handled and true is returned.
        if (callback != null) callback.handle(arg) else true
    }

/** Kind 3. */
internal fun multiplexLambdaKind3(target: Any?, arg: Any?): Any? = run {
        (arg as LayoutElement).applyConfig(target as ElementConfig)
        true
    }

/** Kind 19. */
internal fun multiplexLambdaKind19(target: Any?, arg: Any?): Any? = run {
        // The first focused node found sets the shared flag to false and stops the walk; unfocused
        // nodes let it go on to their descendants.
        if ((arg as FocusNode).isFocused) {
            (target as Ref.BooleanRef).element = false
            TraverseDescendantsAction.CancelTraversal
        } else {
            TraverseDescendantsAction.ContinueTraversal
        }
    }

/** Kind 20. */
internal fun multiplexLambdaKind20(target: Any?, arg: Any?): Any? = run {
        val e = arg as Throwable?
        val holder = target as RequestHolder
        // The waiting signal is failed with the error, which may be null, and then cleared, so one
        // holder fails its signal at most once.
        holder.signal?.fail(e)
        holder.signal = null
        Unit
    }

/** Kind 25. */
internal fun multiplexLambdaKind25(target: Any?, arg: Any?): Any? = run {
        val entry = arg as ItemEntry
        (target as ItemVector).add(entry)
        true
    }

/** Kind 26. */
internal fun multiplexLambdaKind26(target: Any?, arg: Any?): Any? = run {
        val canvas = arg as Canvas
        val layer = target as NodeCoordinator
        // A detached node draws nothing and sets lastLayerDrawingWasSkipped.
        if (layer.layoutNode.isAttached) {
            val snapshotObserver = layer.layoutNode.requireOwner().snapshotObserver
            // Reads made while drawing are observed under onCommitAffectingLayer, so a later
            // change to them is noticed for this layer.
            snapshotObserver.observeReads(layer, NodeCoordinator.onCommitAffectingLayer, DeferredBlock(6, layer, canvas))
            layer.lastLayerDrawingWasSkipped = false
        } else {
            layer.lastLayerDrawingWasSkipped = true
        }
        Unit
    }

/** Kind 27. */
internal fun multiplexLambdaKind27(target: Any?, arg: Any?): Any? = run {
        val receiver = arg as PropertyReceiver
        (target as RoleValue).code
        SemanticsProps.markDefault(receiver)
        Unit
    }

/** Kind 28. */
internal fun multiplexLambdaKind28(target: Any?, arg: Any?): Any? = run {
        // The sign is flipped here and flipped back on return, so the caller gets the consumed
        // amount in its own sign; a step toward an end the grid can't move past becomes 0, and 0
        // is returned.
        var delta = -(arg as Number).toFloat()
        val state = target as GridScrollState
        if (delta < 0.0f && !state.canScrollForward() || delta > 0.0f && !state.canScrollBackward()) {
            delta = 0.0f
        } else {
            // A drag step must start with at most half a pixel pending; steps add up until they
            // pass 0.5, so 0.3 and then 0.3 more makes 0.6, which is the first to remeasure.
            check(abs(state.pendingScroll) <= 0.5f) { "entered drag with non-zero pending scroll: " + state.pendingScroll }
            state.pendingScroll += delta
            if (abs(state.pendingScroll) > 0.5f) {
                val before = state.pendingScroll
                state.remeasurement?.j()
                if (state.prefetchEnabled) {
                    // The part of the pending scroll that the remeasure used; a negative value
                    // means moving forward, so the line after the last visible item is prefetched,
                    // otherwise the line before the first.
                    val consumed = before - state.pendingScroll
                    val info = state.layoutInfo.value as GridLayoutSnapshot
                    if (!info.visibleItems().isEmpty()) {
                        val forward = consumed < 0.0f
                        val line: Int
                        val index: Int
                        if (forward) {
                            val last = info.visibleItems().last() as GridItemInfo
                            // Example: in a vertical grid whose last visible item is index 23 in
                            // row 7, the line is 8 and the index 24.
                            line = (if (state.vertical) last.row else last.column) + 1
                            index = (info.visibleItems().last() as GridItemInfo).index + 1
                        } else {
                            val first = info.visibleItems().first() as GridItemInfo
                            line = (if (state.vertical) first.row else first.column) - 1
                            index = (info.visibleItems().first() as GridItemInfo).index - 1
                        }
                        // Scheduling happens only when the line differs from the last one and the
                        // neighbouring index lies in 0 until totalCount, so at either end of the
                        // grid nothing is scheduled.
                        if (line != state.lineToPrefetch && index >= 0 && index < info.totalCount()) {
                            val handles = state.prefetchHandles
                            // Direction changed: drop the requests made for the other direction.
                            if (state.wasScrollingForward != forward) {
                                val count = handles.size
                                if (count > 0) {
                                    val content = handles.content
                                    var i = 0
                                    do {
                                        (content[i] as PrefetchHandle).cancel()
                                    } while (++i < count)
                                }
                            }
                            state.wasScrollingForward = forward
                            state.lineToPrefetch = line
                            // The list is emptied in both directions and then refilled with one
                            // handle per index and constraints pair that prefetchInfo gives for
                            // the new line.
                            handles.clear()
                            val requests = (state.prefetchInfo.value as Function1<Int, *>).invoke(line) as List<*>
                            val size = requests.size
                            for (i in 0 until size) {
                                val request = requests[i] as Pair<*, *>
                                val itemIndex = (request.first as Number).toInt()
                                val constraints = (request.second as PackedConstraints).packed
                                handles.add(state.prefetcher.schedule(itemIndex, constraints))
                            }
                        }
                    }
                }
            }
            // Whatever the remeasure did not use is taken off the step and the pending scroll is
            // reset. Example: an argument of 10 gives -10 pending; if the remeasure uses 8, -2 is
            // left, delta becomes -8, and 8 is returned.
            if (!(abs(state.pendingScroll) <= 0.5f)) {
                delta -= state.pendingScroll
                state.pendingScroll = 0.0f
            }
        }
        -delta
    }
