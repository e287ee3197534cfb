/*
 * Runs one of many small actions chosen by an integer kind, using two untyped arguments that each
 * branch casts to the types it needs. Some branches update app state, such as a selected device, a
 * preference lookup, a save-then-callback pair or a spoken chime. Others work on Compose internals
 * directly: collecting semantics along a layout node's modifier chain, placing an outer
 * coordinator, drawing, building lazy grid item providers, marquee offsets, bring-into-view
 * bounds, IME actions and positioning next to a text field's dragged handle. Each instance keeps
 * only its three constructor values, so it always runs the same branch. The file-level
 * suppressions give access to Compose members that are normally internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.roundToInt
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * kind is fixed at construction, and arg1 and arg2 have no static types. If a caller pairs a kind
 * with the wrong argument types, the ClassCastException appears only when invoke runs. Any kind
 * outside 0 to 14 falls into the last branch.
 */
class ActionLambda9(private val kind: Int, private val arg1: Any?, private val arg2: Any?) : () -> Any? {
    override fun invoke(): Any? {
        // Branches that only cause side effects end with Unit, so invoke still returns a value in
        // every case.
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val selectedState = arg2 as MutableState<DeviceEntry?>
                // Assigning to the MutableState overwrites the previous selection and notifies
                // anything that reads it.
                selectedState.value = arg1 as DeviceEntry
                Unit
            }
            1 -> {
                val movie = arg1 as ApiRoutes
                val name = arg2 as String
                // The lookup result becomes the return value of invoke, unlike the side-effect
                // branches.
                movie.store.prefs.lookup(name)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val save = arg1 as () -> Unit
                val key = arg2 as SettingKey
                // save runs before the key's callback, so the callback sees whatever save has
                // written.
                save()
                key.callback()
                Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val announce = arg1 as (String) -> Unit
                val message = (arg2 as Chime).message
                announce(message)
                Unit
            }
            4 -> {
                // walks the node chain and the delegates of each node, applying every node of kind 8
                val chain = (arg1 as androidx.compose.ui.node.LayoutNode).nodes
                // aggregateChildKindSet on the head covers the whole chain, so this single test
                // skips the walk when no node carries bit 8.
                if (((chain.head as Modifier.Node).aggregateChildKindSet and 8) != 0) {
                    // The walk starts at the tail and follows parent links up to the head, so
                    // nodes nearer the tail are applied first. A clearing node met later replaces
                    // the configuration and drops what earlier nodes applied.
                    var current: Modifier.Node? = chain.tail as androidx.compose.ui.node.TailModifierNode?
                    while (current != null) {
                        if ((current.kindSet and 8) != 0) {
                            var descendant: Modifier.Node? = current
                            // The stack is allocated only when a delegating node has two or more
                            // matching delegates. A single match is followed directly without it.
                            var stack: MutableVector<Modifier.Node>? = null
                            while (descendant != null) {
                                if (descendant is androidx.compose.ui.node.SemanticsModifierNode) {
                                    @Suppress("UNCHECKED_CAST")
                                    val ref = arg2 as Ref.ObjectRef<SemanticsConfiguration>
                                    val focusNode = descendant as androidx.compose.ui.node.SemanticsModifierNode
                                    if (focusNode.shouldClearDescendantSemantics) {
                                        // When shouldClearDescendantSemantics is true, ref gets a fresh SemanticsConfiguration with isClearingSemantics set,
                                        // replacing what it held. Otherwise ref must already hold
                                        // a value before shouldMergeDescendantSemantics and applySemantics use it.
                                        ref.element = SemanticsConfiguration().also { it.isClearingSemantics = true }
                                    }
                                    if (focusNode.shouldMergeDescendantSemantics) {
                                        ref.element.isMergingSemanticsOfDescendants = true
                                    }
                                    with(focusNode) { ref.element.applySemantics() }
                                } else if ((descendant.kindSet and 8) != 0 && descendant is DelegatingNode) {
                                    // Delegates form a linked list through child, and only those
                                    // with bit 8 are counted.
                                    var child: Modifier.Node? = (descendant as DelegatingNode).delegate
                                    var count = 0
                                    while (child != null) {
                                        if ((child.kindSet and 8) != 0) {
                                            count++
                                            if (count == 1) {
                                                descendant = child
                                            } else {
                                                // Example: with matching delegates A, B and C, A is
                                                // first held in descendant. At B, A and B are pushed
                                                // and descendant is cleared, then C is pushed. pop
                                                // takes the last element, so they are visited C, B,
                                                // A.
                                                if (stack == null) stack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                if (descendant != null) {
                                                    stack.add(descendant)
                                                    descendant = null
                                                }
                                                stack.add(child)
                                            }
                                        }
                                        child = child.child
                                    }
                                    // With exactly one match, the loop revisits that delegate
                                    // without popping. With zero or several matches, it falls
                                    // through and takes the next node from the stack.
                                    if (count == 1) continue
                                }
                                descendant = stack.pop()
                            }
                        }
                        current = current.parent
                    }
                }
                Unit
            }
            5 -> {
                val layout = arg1 as androidx.compose.ui.node.LayoutNodeLayoutDelegate
                // the placement scope is resolved first; placing itself goes through the static helpers
                val scope: Placeable.PlacementScope = layout.outerCoordinator.wrappedBy?.placementScope ?: layout.layoutNode.requireOwner().placementScope
                val placeable = arg2 as androidx.compose.ui.node.LayoutNodeLayoutDelegate.MeasurePassDelegate
                val layerBlock = placeable.placeOuterCoordinatorLayerBlock
                // Position, z-index and layer block are the values stored on the measure pass
                // delegate. A non-null layer block sends placement through placeWithLayer with
                // that block.
                if (layerBlock == null) {
                    val node = layout.outerCoordinator
                    val position = placeable.placeOuterCoordinatorPosition
                    val zIndex = placeable.placeOuterCoordinatorZIndex
                    with(scope) { node.place(position, zIndex) }
                } else {
                    val node = layout.outerCoordinator
                    val position = placeable.placeOuterCoordinatorPosition
                    val zIndex = placeable.placeOuterCoordinatorZIndex
                    with(scope) { node.placeWithLayer(position, zIndex, layerBlock) }
                }
                Unit
            }
            6 -> {
                val root = arg1 as androidx.compose.ui.node.NodeCoordinator
                val updated = arg2 as androidx.compose.ui.graphics.Canvas
                // Draws the draw modifiers held by the coordinator onto the supplied canvas,
                // passing null for the second parameter.
                root.drawContainedDrawModifiers(updated, null)
                Unit
            }
            7 -> {
                val combinedDependency = (arg1 as State<*>).value as androidx.tv.foundation.lazy.grid.LazyGridIntervalContent
                val dependencyHolder = arg2 as androidx.tv.foundation.lazy.grid.TvLazyGridState
                // The interval content is read from the State and the nearest range from the
                // grid's scroll position on every call. Each invocation therefore builds a fresh
                // key-to-index map limited to that range and a new item provider; neither is
                // cached here.
                val source = androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap((dependencyHolder.scrollPosition.nearestRangeState as androidx.compose.foundation.lazy.layout.LazyLayoutNearestRangeState).value as IntRange, combinedDependency)
                androidx.tv.foundation.lazy.grid.LazyGridItemProviderImpl(dependencyHolder, combinedDependency, source)
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val scale = (arg1 as () -> Any?).invoke() as androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
                val item = arg2 as androidx.tv.foundation.lazy.layout.LazyLayoutSemanticState
                // The result is always a Float: scale.itemCount + 1 when item.canScrollForward holds, otherwise
                // item.currentPosition.
                val result = if (item.canScrollForward) {
                    // Example: a provider with 20 items gives 21.0f, one past the last index.
                    scale.itemCount + 1.0f
                } else {
                    item.currentPosition
                }
                result
            }
            9 -> {
                val store = arg1 as y3.f_2
                val value = arg2
                // arg2 is passed on without a cast.
                store.l(value)
                Unit
            }
            10 -> {
                val session = arg2 as androidx.compose.foundation.FocusablePinnableContainerNode
                val key = androidx.compose.ui.layout.LocalPinnableContainer
                // currentValueOf reads the composition local as seen from this node's position.
                // The result, which may be null, is written into the holder for the caller to
                // read.
                val bundle = session.currentValueOf(key)
                @Suppress("UNCHECKED_CAST")
                val holder = arg1 as Ref.ObjectRef<Any?>
                holder.element = bundle
                Unit
            }
            11 -> {
                val model = arg2 as androidx.compose.foundation.MarqueeModifierNode
                val scaleDesc = model.requireLayoutNode().density
                // contentWidth is read before containerWidth reads the maximum offset.
                model.contentWidth
                val maxOffset = model.containerWidth
                // The product of scrollable.a and the container width is rounded to the nearest
                // Int, with halves rounding up, so 150.5 becomes 151.
                val scrollable = arg1 as b1.t_2
                (scrollable.a * maxOffset).roundToInt()
            }
            12 -> {
                // A caller-supplied rectangle takes priority. Otherwise the bounds are the node's
                // own size anchored at the origin, for example a 200 by 80 size gives Rect(0, 0,
                // 200, 80). With no layout coordinates yet, the result is null.
                val existing = arg1 as androidx.compose.ui.geometry.Rect?
                if (existing != null) {
                    existing
                } else {
                    val origin = arg2 as androidx.compose.foundation.relocation.BringIntoViewChildNode
                    val bounds = origin.layoutCoordinates
                    if (bounds != null) {
                        val packed = bounds.size
                        val rect = packed.toSize()
                        androidx.compose.ui.geometry.Rect(androidx.compose.ui.geometry.Offset.Zero, rect)
                    } else {
                        null
                    }
                }
            }
            13 -> {
                val animatable = arg1 as androidx.compose.foundation.text.LegacyTextFieldState
                val constrained = (arg2 as androidx.compose.ui.text.input.ImeOptions).imeAction
                // The IME action goes to the text field's handler, and true is returned whatever
                // the handler does.
                animatable.onImeActionPerformed.invoke(constrained)
                true
            }
            14 -> {
                // IntSize packs the width into the high 32 bits, so textSize shr 32 further down
                // yields the width used as the distance limit.
                val textSize = ((arg2 as MutableState<*>).value as IntSize).packedValue
                val holder = arg1 as androidx.compose.foundation.text.selection.TextFieldSelectionManager
                val dragState = holder.currentDragPosition
                // position next to the dragged handle, or the unspecified value
                val center = run {
                    if (dragState == null) {
                        return@run Offset.Unspecified.packedValue
                    }
                    val measuredText = holder.state?.textDelegate?.text ?: return@run Offset.Unspecified.packedValue
                    // Empty text, a missing drag state, a missing handle or a missing layout all
                    // yield the unspecified value Offset.Unspecified.
                    if (measuredText.text.length == 0) {
                        return@run Offset.Unspecified.packedValue
                    }
                    val handleOffset = when (holder.draggingHandle) {
                        null -> return@run Offset.Unspecified.packedValue
                        // The handle offsets are packed in one Long: Cursor and SelectionStart take the high 32 bits
                        // and SelectionEnd takes the low 32. For 0x0000000500000009 that gives 5 and 9
                        // respectively.
                        androidx.compose.foundation.text.Handle.Cursor, androidx.compose.foundation.text.Handle.SelectionStart -> holder.value.selection.packedValue shr 32
                        androidx.compose.foundation.text.Handle.SelectionEnd -> holder.value.selection.packedValue and 0xffffffffL
                    }.toInt()
                    val layoutResult = holder.state?.layoutResult ?: return@run Offset.Unspecified.packedValue
                    val resultText = holder.state?.textDelegate?.text ?: return@run Offset.Unspecified.packedValue
                    // handleOffset refers to the untransformed text. offsetMapping moves it into
                    // the displayed text, and the clamp to its length keeps the line lookups in
                    // range.
                    val offset = holder.offsetMapping.originalToTransformed(handleOffset).coerceIn(0, resultText.text.length)
                    val anchorX = layoutResult.translateDecorationToInnerCoordinates(dragState).x
                    val paragraph = layoutResult.value
                    val row = paragraph.getLineForOffset(offset)
                    val lineStartX = paragraph.getLineLeft(row)
                    val lineEndX = paragraph.getLineRight(row)
                    // minOf and maxOf make the clamp work whichever line edge is larger.
                    val clampedX = anchorX.coerceIn(minOf(lineStartX, lineEndX), maxOf(lineStartX, lineEndX))
                    // Example: a width of 40 gives a limit of 20, and integer division makes 41
                    // give 20 as well. For a line spanning 10 to 120, an anchor at 130 clamps to
                    // 120 with distance 10 and is kept. An anchor at 150 is 30 away and yields the
                    // unspecified value.
                    if (abs(anchorX - clampedX) > (textSize shr 32).toInt() / 2) {
                        return@run Offset.Unspecified.packedValue
                    }
                    val top = paragraph.getLineTop(row)
                    val bottom = paragraph.getLineBottom(row)
                    // The vertical position is the middle of the line, for example top 20 and
                    // bottom 44 give 32.
                    Offset(clampedX, (bottom - top) / 2 + top).packedValue
                }
                // center is kept as a packed Long so that every early exit can return
                // Offset.Unspecified's packed form. It is turned back into an Offset here.
                Offset(center)
            }
            else -> {
                // Every element of the set is passed to z; empty slots of the backing array are
                // skipped.
                val set = arg1 as androidx.collection.ScatterSet<*>
                // Every element must be non-null, because the cast to Any throws otherwise.
                set.forEach {
                    (arg2 as androidx.compose.runtime.ControlledComposition).recordWriteOf(it as Any)
                }
                Unit
            }
        }
    }
}
