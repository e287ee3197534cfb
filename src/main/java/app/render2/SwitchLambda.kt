/*
 * Packs many unrelated zero-argument callbacks into one class: invoke casts target to the type
 * that the chosen kind expects, runs that branch and returns its value, which may be Unit, a
 * Boolean, null or a built object. Both fields are fixed at construction, so an instance always
 * runs the same branch on the same object. The branches cover text layout helpers, press-delay and
 * focus checks, scrolling and bring-into-view steps, input-method lookups, resets of text
 * substitution, grouping of pending entries and frame-clock resumption in a Recomposer. A target
 * of another type makes invoke throw ClassCastException, and any kind outside 0 to 24 falls to the
 * popup check.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.render2

import androidx.compose.ui.node.currentValueOf
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import app.brush.BrushSpan
import androidx.compose.runtime.collection.MutableVector
import app.core.ContextLookup
import app.coroutines.ScopeOwner
import app.deferred.DeferredValue
import androidx.compose.ui.node.invalidateDraw
import app.focus.FocusSearchCallback
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.requestFocus
import androidx.compose.ui.focus.FocusRequesterModifierNode
import androidx.compose.ui.focus.findChildCorrespondingToFocusEnter
import app.foundation.OffsetNode
import app.foundation.PressDefaults
import app.foundation.PressDelayNode
import app.geometry.PackedSize
import androidx.compose.foundation.gestures.ContentInViewNode
import app.gestures.DragStartNode
import app.gestures.ScrollConfigNode
import app.gestures.ScrollSource
import app.gestures.ScrollingNode
import app.guide.ImeAccess
import app.guide.InputSession
import app.input.InputViewHost
import app.lists.EmptyItems
import app.locals.ModifierLocalReader
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.Modifier
import app.nodeutil.NodeUpdates
import app.pager.MeasureProvider
import app.pager.OffsetTracker
import app.paragraph.ParagraphHolder
import app.popup.PopupHost
import app.range.RangeSource
import app.records.SessionState
import app.runtime.CombinedKey
import app.runtime.CompositionHandle
import app.runtime.CompositionSlot
import androidx.compose.runtime.Recomposer
import app.runtime.PendingGroups
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import app.textlayout.LayoutHolder
import app.textlayout.LayoutLines
import app.textmeasure.TextMeasureInfo
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.addLayoutNodeChildren
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.invalidateSemantics
import app.wordbreak.WordBreaker
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda

/**
 * A zero-argument function whose behaviour is selected by [kind];
 * [target] is the object the selected branch works on.
 */
class SwitchLambda(
    @JvmField val target: Any?,
    @JvmField val kind: Int, // selects the "when" branch
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Uses owner as target and selects kind 22, whose branch throws NullPointerException when
     * invoked; slot is not stored.
     */
    constructor(owner: CompositionHandle, slot: CompositionSlot) : this(owner, 22)

    /**
     * Each call runs its branch from the start, and nothing is cached between calls, so results
     * reflect the target's state at call time.
     */
    override fun invoke(): Any? = when (kind) {
        // Invalidates the outer root when there is one and returns Unit either way.
        0 -> Unit.apply { (target as ComposeRoot).outerRoot?.invalidate() }

        // Takes the locale from the text paint and the text from the holder's current layout, so
        // the breaker matches whatever layout the holder has when invoke runs.
        1 -> run {
            val paragraph = target as ParagraphHolder
            val textLocale = (paragraph.intrinsics as TextMeasureInfo).textPaint.textLocale
            val text = (paragraph.textLayout as LayoutHolder).layout.text
            WordBreaker(textLocale, text)
        }

        2 -> LayoutLines((target as LayoutHolder).layout)

        3 -> (target as DeferredValue).compute()

        4 -> ContextLookup.fromContext((target as ScopeOwner).coroutineContext)

        // Presses are delayed inside a scrollable container or under a ViewGroup that delays child presses.
        5 -> run {
            val scrollableLocal = androidx.compose.foundation.gestures.ModifierLocalScrollableContainer
            val node = target as PressDelayNode
            // When the scrollable-container local reads true, the ancestor walk is skipped and the
            // result is true at once.
            if (!(ModifierLocalReader.read(node, scrollableLocal) as Boolean)) {
                @Suppress("UNUSED_VARIABLE")
                val pressDelay = PressDefaults.pressDelay
                var view = node.currentValueOf(androidx.compose.ui.platform.LocalView) as View
                // Walks up from the host view. A parent that is null or not a ViewGroup makes
                // invoke itself return false, and the first ancestor that delays child presses
                // ends the walk with true.
                while (true) {
                    val parent = view.parent
                    if (parent == null || parent !is ViewGroup) {
                        return false
                    }
                    view = parent
                    if (parent.shouldDelayChildPressedState()) break
                }
            }
            true
        }

        // Looks for the first focus target (kind bit 0x400) in the node itself, then in its subtree.
        6 -> run {
            // The outer loop first examines the requester's own node. A delegating node carrying
            // bit 0x400 is unwrapped into its delegates. Only when current becomes null, with
            // nothing left to pop, does the subtree search below begin.
            val owner: Modifier.Node = target as FocusRequesterModifierNode
            var current: Modifier.Node? = owner.node
            var pending: MutableVector<Modifier.Node>? = null
            var result = false
            while (true) {
                val callback = FocusSearchCallback.DEFAULT
                if (current == null) {
                    val self = owner.node
                    // An unattached requester fails here with IllegalStateException before any
                    // child is read.
                    check(self.isAttached) { "visitChildren called on an unattached node" }
                    val branches = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                    val firstChild = self.child
                    // When the requester's chain has no child node, the search is seeded with its
                    // child layout nodes instead.
                    if (firstChild == null) {
                        branches.addLayoutNodeChildren(self)
                    } else {
                        branches.add(firstChild)
                    }
                    // Branches are popped from the end, so the subtree is searched depth-first. A
                    // branch whose aggregateChildKindSet lacks bit 0x400 has only its children queued,
                    // and its own chain is not scanned.
                    search@ while (branches.isNotEmpty()) {
                        val popped = branches.removeAt(branches.size - 1) as Modifier.Node
                        if ((popped.aggregateChildKindSet and 0x400) == 0) {
                            branches.addLayoutNodeChildren(popped)
                            continue
                        }
                        var node: Modifier.Node? = popped
                        while (node != null) {
                            // In a branch's chain, the first node whose own kindSet has the bit is
                            // unwrapped like the requester. After that node the chain walk stops,
                            // even when no target was found, and the next branch is popped.
                            if ((node.kindSet and 0x400) != 0) {
                                var delegates: MutableVector<Modifier.Node>? = null
                                var candidate: Modifier.Node? = node
                                while (candidate != null) {
                                    if (candidate is FocusTargetNode) {
                                        result = if (candidate.fetchFocusProperties().canFocus) {
                                            candidate.requestFocus()
                                        } else {
                                            candidate.findChildCorrespondingToFocusEnter(androidx.compose.ui.focus.FocusDirection.Enter, callback)
                                        }
                                        // The labeled break leaves the whole subtree search, so
                                        // the first target reached in depth-first order decides
                                        // the result.
                                        break@search
                                    }
                                    if ((candidate.kindSet and 0x400) != 0 && candidate is DelegatingNode) {
                                        var delegate = candidate.delegate
                                        var matches = 0
                                        while (delegate != null) {
                                            if ((delegate.kindSet and 0x400) != 0) {
                                                if (++matches == 1) {
                                                    candidate = delegate
                                                } else {
                                                    if (delegates == null) {
                                                        delegates = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                    }
                                                    if (candidate != null) {
                                                        delegates.add(candidate)
                                                        candidate = null
                                                    }
                                                    delegates.add(delegate)
                                                }
                                            }
                                            delegate = delegate.child
                                        }
                                        // A single matching delegate replaces candidate and is
                                        // examined in place, without using the stack.
                                        if (matches == 1) continue
                                    }
                                    candidate = delegates.pop()
                                }
                                break
                            }
                            node = node.child
                        }
                    }
                    // The outer loop ends after one subtree search; result stays false when no
                    // focus target was found.
                    break
                }
                if (current !is FocusTargetNode) {
                    if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                        var delegate = current.delegate
                        var matches = 0
                        while (delegate != null) {
                            if ((delegate.kindSet and 0x400) != 0) {
                                if (++matches == 1) {
                                    // With delegates A (bit set), B (not set) and C (bit set),
                                    // current first becomes A. At C, A and then C are pushed and
                                    // current is cleared, so the pop below yields C first.
                                    current = delegate
                                } else {
                                    if (pending == null) {
                                        pending = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                    }
                                    if (current != null) {
                                        pending.add(current)
                                        current = null
                                    }
                                    pending.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }
                        if (matches == 1) continue
                    }
                    current = pending.pop()
                    continue
                }
                // The first focus target reached decides the result. A focusable one requests
                // focus; otherwise focus entry into its children is tried with the default
                // callback.
                result = if (current.fetchFocusProperties().canFocus) {
                    current.requestFocus()
                } else {
                    current.findChildCorrespondingToFocusEnter(androidx.compose.ui.focus.FocusDirection.Enter, callback)
                }
                break
            }
            result
        }

        7 -> run {
            val node = target as OffsetNode
            var offset: Any? = null
            // An offset is produced only while extent exceeds limit, and in mode 1 only while
            // enabled; otherwise the result is null. For example, extent 120, limit 100 and an
            // offsetBase of 30 give 150f.
            if (node.extent.readInt() > node.limit.readInt() && (node.config.value.mode != 1 || node.enabled.value)) {
                val extent = node.extent.readInt()
                offset = (node.offsetBase() + extent).toFloat()
            }
            offset
        }

        8 -> (target as DragStartNode).canStart()

        // Resumes bring-into-view requests from the newest end while their bounds are null or
        // fully visible, and stops at the first request that still needs scrolling. It then drops
        // focused-child tracking once that child is fully visible and points the animation at a
        // freshly computed offset.
        9 -> run {
            val node = target as ContentInViewNode
            val queue = node.bringIntoViewRequests
            while (queue.requests.isNotEmpty()) {
                val items = queue.requests
                if (items.isEmpty()) {
                    throw NoSuchElementException("MutableVector is empty.")
                }
                val lastIndex = items.size - 1
                // Bounds are read before the request is removed, so a request that still needs
                // scrolling stays queued.
                val bounds = (items.content[lastIndex] as ContentInViewNode.Request).currentBounds.invoke()
                if (bounds != null && !node.isMaxVisible(bounds, node.viewportSize)) break
                (items.removeAt(items.size - 1) as ContentInViewNode.Request).continuation.resume(Unit)
            }
            if (node.trackingFocusedChild) {
                val focused = node.getFocusedChildBounds()
                if (focused != null && node.isMaxVisible(focused, node.viewportSize)) {
                    node.trackingFocusedChild = false
                }
            }
            val offset = ContentInViewNode.calculateOffset(node)
            node.animation.target = offset
            Unit
        }

        10 -> run {
            val logic = (target as ScrollingNode).logic
            // True while the state is scrolling, a drag is active or overscroll is in progress; a
            // missing overscroll counts as not in progress.
            logic.state.isScrolling() || logic.dragging.value || (logic.overscroll?.isInProgress() == true)
        }

        11 -> run {
            (target as ScrollConfigNode).currentValueOf(androidx.compose.ui.platform.LocalDensity)
            Unit
        }

        // Looks up the input method service through the context of the host view.
        12 -> ((target as ImeAccess).view as View).context.getSystemService("input_method") as InputMethodManager

        // Passing false creates a BaseInputConnection that is not a full editor.
        13 -> BaseInputConnection((target as InputViewHost).view, false)

        14 -> SessionState(target as InputSession, EmptyItems.INSTANCE)

        // Returns the target itself unchanged.
        15 -> target

        16 -> run {
            val span = target as BrushSpan
            var shader: Any? = null
            // A shader is created only when the size is both specified and non-empty; otherwise
            // the result is null.
            if (span.sizeState.value.packed != PackedSize.UNSPECIFIED) {
                val sizeState = span.sizeState
                if (!PackedSize.isEmpty(sizeState.value.packed)) {
                    val size = sizeState.value.packed
                    shader = span.brush.createShader(size)
                }
            }
            shader
        }

        17 -> (target as MeasureProvider).measure()

        18 -> OffsetTracker(target as ScrollSource, 0f)

        19 -> (target as TextStringSimpleNode).run {
            // Clears the substitution, invalidates semantics, then measurement, then draw, and
            // reports true.
            textSubstitution = null
            invalidateSemantics()
            invalidateMeasurement()
            invalidateDraw()
            true
        }

        // Performs the same reset as kind 19, for the annotated-string node.
        20 -> (target as TextAnnotatedStringNode).run {
            textSubstitution = null
            invalidateSemantics()
            invalidateMeasurement()
            invalidateDraw()
            true
        }

        21 -> NodeUpdates.convert((target as RangeSource).current())

        22 -> throw NullPointerException()

        // Groups the entries by key, combined with the object key when there is one.
        23 -> run {
            val map = HashMap<Any, LinkedHashSet<Any?>>()
            val groups = target as PendingGroups
            val size = groups.entries.size
            for (index in 0 until size) {
                val info = groups.entries[index]
                // Entries that have an object key are grouped under a combined key, so they do not
                // share a group with key-only entries. For example, (k, null), (k, o) and (k,
                // null) make two groups, and the first group holds the two key-only entries.
                val key: Any = if (info.objectKey != null) CombinedKey(info.key, info.objectKey) else info.key
                var group = map[key]
                if (group == null) {
                    group = LinkedHashSet()
                    map[key] = group
                }
                // Each set keeps its entries in insertion order, while the order of groups in the
                // HashMap is unspecified.
                group.add(info)
            }
            map
        }

        24 -> run {
            val scheduler = target as Recomposer
            // The awaiter is derived and the state is checked under stateLock, but the awaiter is
            // resumed only after the lock is released.
            val awaiter = synchronized(scheduler.stateLock) {
                val pendingAwaiter = scheduler.deriveStateLocked()
                // At ShuttingDown or any lower state, the branch throws a CancellationException
                // that carries the close cause instead of resuming.
                if (scheduler._state.value <= Recomposer.State.ShuttingDown) {
                    val cause = scheduler.closeCause
                    val error = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                    error.initCause(cause)
                    throw error
                }
                pendingAwaiter
            }
            // A null awaiter means nothing is waiting, so nothing is resumed.
            awaiter?.resume(Unit)
            Unit
        }

        else -> (target as PopupHost).let { popup -> PopupHost.parentBounds(popup) != null && popup.popupContentSize != null }
    }
}
