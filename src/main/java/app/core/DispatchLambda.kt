/*
 * Packs many small one-argument callbacks into one class: kind picks a branch in invoke, and
 * target and arg carry the objects that branch casts and uses. The branches cover animation
 * velocity reporting, transition and saveable-state effect hooks, lazy-list placement and range
 * tests, outline and marquee drawing, scroll delta reversal, typeface resolution and caching, edit
 * command logging, text-field and D-pad key handling, and completion handlers that remove waiters
 * under a lock. A kind with no branch returns Unit. A target, arg or input of the wrong type fails
 * with ClassCastException at the branch's first cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.core

import android.view.InputDevice
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlin.math.roundToInt
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.DelegatingSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.caches.LruCache
import androidx.collection.MutableScatterSet
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.android.HandlerContext
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.ui.text.font.DefaultFontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.Placeable
import androidx.compose.foundation.lazy.LazyListMeasuredItem
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.MarqueeModifierNode
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.runtime.Latch
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import androidx.compose.ui.text.input.TextFieldValue
import app.ui.ActionRunnable
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Single-argument function object whose behaviour is selected by [kind].
 */
class DispatchLambda(
    val kind: Int,
    val target: Any?,
    val arg: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds kind 0: s receives each frame's value and velocity, and Float.VectorConverter turns
     * the velocity vector back into a Float.
     */
    constructor(s: (Float, Float) -> Unit) : this(0, s, Float.VectorConverter)

    /**
     * Builds kind 3, with list as the items to place and item as the one to place after all the
     * others.
     */
    constructor(list: ArrayList<*>, item: LazyListMeasuredItem, flag: Boolean) : this(3, list, item)

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                input as AnimationScope<*, *>
                val value = input.value
                // The velocity arrives as an AnimationVector and is turned back into the value
                // type through arg's convertFromVector, so target gets the value and the velocity
                // in the same type.
                val velocity = (arg as TwoWayConverter<Any?, AnimationVector>).convertFromVector.invoke(input.velocityVector as AnimationVector)
                (target as (Any?, Any?) -> Any?).invoke(value, velocity)
                return Unit
            }
            1 -> {
                input as DisposableEffectScope
                val parent = target as Transition<*>
                val children = parent._transitions
                val child = arg as Transition<*>
                // The child is added to the parent's transitions as soon as the effect runs; the
                // ActionRunnable of kind 10 built from both transitions is the result this effect
                // hands back.
                children.add(child)
                return ActionRunnable(10, parent, child)
            }
            2 -> {
                input as DisposableEffectScope
                // Nothing changes on entry; the effect only returns an ActionRunnable of kind 11
                // holding the transition and its deferred animation.
                return ActionRunnable(11, (target as Transition<*>), (arg as Transition<*>.DeferredAnimation<*, *>))
            }
            3 -> {
                input as Placeable.PlacementScope
                val items = target as List<*>
                val size = items.size
                var i = 0
                // Every item except last is placed in list order, and last is placed after them
                // all. For items a, b, c with last = b, the order is a, c, b; with a null last,
                // all items are placed in order and nothing extra is placed.
                val last = arg as LazyListMeasuredItem?
                while (i < size) {
                    val item = items[i] as LazyListMeasuredItem
                    if (item !== last) item.place(input, false)
                    i++
                }
                last?.place(input, false)
                return Unit
            }
            4 -> {
                input as LazyListMeasuredItem
                val index = input.index
                val items = target as ArrayDeque<*>
                // True when input's index lies between the indexes of the deque's first and last
                // items, inclusive; otherwise true only if input is the same object as arg. For
                // example, with indexes 4 to 9, an input at index 7 gives true, while one at index
                // 12 depends on the identity check.
                if (index >= (items.first() as LazyListMeasuredItem).index) {
                    if (items.isEmpty()) throw NoSuchElementException("ArrayDeque is empty.")
                    val lastIndex = (items.last() as LazyListMeasuredItem).index
                    if (input.index <= lastIndex) return true
                }
                return input === (arg as LazyListMeasuredItem?)
            }
            5 -> {
                input as ContentDrawScope
                // The content is drawn first, so the path painted with the brush lies over it.
                input.drawContent()
                input.drawPath((target as Outline.Generic).path, (arg as Brush))
                return Unit
            }
            6 -> {
                input as ContentDrawScope
                input.drawContent()
                input.drawPath((target as Path), (arg as Brush))
                return Unit
            }
            7 -> {
                input as Placeable.PlacementScope
                val node = arg as MarqueeModifierNode
                // The marquee offset is negated, multiplied by direction and rounded to whole
                // pixels. An offset of 12.4 gives x = -12 with direction 1 and x = 12 with
                // direction -1.
                val offset = -((node.offset.value as Number).toFloat())
                val x = (node.direction * offset).roundToInt()
                // The placeable is placed with a layer at y 0, so the marquee moves only
                // horizontally.
                with(input) { (target as Placeable).placeWithLayer(x, 0) }
                return Unit
            }
            // The library's kinds 8, 10, 19 and its else branch stand in DispatchLambdaLibrary.kt.
            9 -> {
                val delta = (input as Offset).packedValue
                val logic = target as ScrollingLogic
                // With reverseDirection set, the delta is negated before scrolling and the
                // consumed amount is negated back, so the caller sees consumption in its own
                // direction. For example, a delta of (0, 10) scrolls by (0, -10), and if (0, -6)
                // is consumed, (0, 6) is returned.
                val scaled = if (logic.reverseDirection) (Offset(delta) * -1.0f).packedValue else delta
                val consumed = with(logic) { (arg as ScrollScope).performScroll(Offset(scaled), androidx.compose.ui.input.nestedscroll.NestedScrollSource.SideEffect) }.packedValue
                val result = if (logic.reverseDirection) (Offset(consumed) * -1.0f).packedValue else consumed
                return Offset(result)
            }
            11 -> {
                input as Function1<*, *>
                val loader = target as FontFamilyResolverImpl
                val request = arg as TypefaceRequest
                val helper = loader.platformFamilyTypefaceAdapter
                val fontFamily = request.fontFamily
                // A null family is treated like the default family.
                val isDefault = fontFamily == null || fontFamily is DefaultFontFamily
                val fontAdapter = helper.platformTypefaceResolver as androidx.compose.ui.text.font.PlatformTypefaces
                val style = request.fontStyle
                val weight = request.fontWeight

                // Default and generic families resolve at once through the platform typefaces and
                // come back as Immutable results marked cacheable.
                val result = if (isDefault) {
                    TypefaceResult.Immutable(fontAdapter.createDefault(weight, style), true)
                } else if (fontFamily is GenericFontFamily) {
                    TypefaceResult.Immutable(fontAdapter.createNamed(fontFamily, weight, style), true)
                } else {
                    // Any other family goes to the font-list adapter, then the platform adapter.
                    // A null from both ends in IllegalStateException.
                    val onAsync = input as (TypefaceResult.Immutable) -> Unit
                    // The input callback is handed to both adapters as onAsync, so a font that
                    // loads later can report its result through it.
                    loader.fontListFontFamilyTypefaceAdapter.resolve(request, loader.platformFontLoader, onAsync, loader.createDefaultTypeface)
                        ?: helper.resolve(request, loader.platformFontLoader, onAsync, loader.createDefaultTypeface)
                }
                return result ?: throw IllegalStateException("Could not load font")
            }
            12 -> {
                input as TypefaceResult
                val holder = target as TypefaceRequestCache
                val lock = holder.lock as androidx.compose.ui.text.platform.SynchronizedObject
                val request = arg as TypefaceRequest
                // The cache is changed under the lock kept in holder.lock. A result that is not
                // cacheable removes any entry stored for the same request.
                synchronized(lock) {
                    // put replaces any earlier result stored for the same request.
                    if (input.cacheable) (holder.resultCache as LruCache<TypefaceRequest, TypefaceResult>).put(request, input)
                    else (holder.resultCache as LruCache<TypefaceRequest, TypefaceResult>).remove(request)
                }
                return Unit
            }
            13 -> {
                input as EditCommand
                // The prefix " > " marks the command that is the same object as target; every
                // other command gets three spaces so the lines stay aligned.
                val builder = StringBuilder(if (target as EditCommand? === input) " > " else "   ")
                val s = when {
                    // Commit and composing-text commands log only the text length and cursor
                    // position, never the text itself.
                    input is CommitTextCommand -> "CommitTextCommand(text.length=${input.annotatedString.text.length}, newCursorPosition=${input.newCursorPosition})"
                    input is SetComposingTextCommand -> "SetComposingTextCommand(text.length=${input.annotatedString.text.length}, newCursorPosition=${input.newCursorPosition})"
                    input is SetComposingRegionCommand || input is DeleteSurroundingTextCommand ||
                        input is DeleteSurroundingTextInCodePointsCommand || input is SetSelectionCommand -> input.toString()
                    input is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    input is DeleteAllCommand -> "DeleteAllCommand()"
                    else -> "Unknown EditCommand: ${input::class.simpleName ?: "{anonymous EditCommand}"}"
                }
                return builder.append(s).toString()
            }
            14 -> {
                input as DisposableEffectScope
                val change = target as LazySaveableStateHolder
                val members = change.previouslyComposedKeys
                val member = arg
                // The key in arg is removed from previouslyComposedKeys when the effect runs; the
                // ActionRunnable of kind 12 built from the holder and that key is the effect's
                // result.
                members.remove(member)
                return ActionRunnable(12, change, member)
            }
            15 -> {
                input as TextFieldValue
                // The callback in arg runs only when input is not equal to target, so re-sending
                // an equal value makes no call; a null target differs from every input.
                if (target as TextFieldValue? != input) (arg as (Any?) -> Any?).invoke(input)
                return Unit
            }
            16 -> {
                val event = (input as KeyEvent).nativeKeyEvent
                // Acts only on key code 4 while the handle state is Selection: a key-up clears the
                // selection and returns true, and a key-down of that key returns false, as does
                // every other event.
                return if ((target as LegacyTextFieldState).handleState == HandleState.Selection && event.keyCode == 4) {
                    val type = KeyEvent(event).type
                    if (type == KeyEventType.KeyUp) {
                        (arg as TextFieldSelectionManager).deselect(null)
                        true
                    } else false
                } else false
            }
            17 -> {
                val event = (input as KeyEvent).nativeKeyEvent
                val device: InputDevice? = event.device
                // Events from a missing device, a device without the D-pad source or a virtual
                // device, and any event that is not a key-down, return false at once.
                return if (device == null ||
                    !device.supportsSource(InputDevice.SOURCE_DPAD) ||
                    device.isVirtual ||
                    KeyEvent(event).type != KeyEventType.KeyDown
                ) {
                    false
                } else if (event.keyCode == 19) {
                    (target as FocusOwner).moveFocus(FocusDirection.Up)
                } else if (event.keyCode == 20) {
                    (target as FocusOwner).moveFocus(FocusDirection.Down)
                } else if (event.keyCode == 21) {
                    (target as FocusOwner).moveFocus(FocusDirection.Left)
                } else if (event.keyCode == 22) {
                    (target as FocusOwner).moveFocus(FocusDirection.Right)
                } else if (event.keyCode == 23) {
                    // Codes 19 to 22 return whatever moveFocus returns. Code 23 shows the software
                    // keyboard when there is a controller and returns true even without one.
                    val controller: SoftwareKeyboardController? = (arg as LegacyTextFieldState).keyboardController
                    // The controller must be a DelegatingSoftwareKeyboardController, or the cast
                    // throws.
                    if (controller != null) (controller as DelegatingSoftwareKeyboardController).show()
                    true
                } else {
                    false
                }
            }
            18 -> {
                input as DisposableEffectScope
                // Only returns an ActionRunnable of kind 13 with the press state and the
                // interaction source; arg may be null.
                return ActionRunnable(13, (target as MutableState<PressInteraction.Press?>), (arg as MutableInteractionSource?))
            }
            20 -> {
                input as Throwable?
                val clock = target as BroadcastFrameClock
                val lock = clock.lock
                val awaiterRef = arg as Ref.ObjectRef<*>
                // Completion handler: whatever the cause, the awaiter held in arg's ref is removed
                // from the clock's awaiters while clock.lock is held.
                synchronized(lock) {
                    val awaiters = clock.awaiters
                    val awaiter = awaiterRef.element
                    if (awaiter == null) {
                        // An awaiter ref that was never set throws
                        // UninitializedPropertyAccessException naming awaiter.
                        Intrinsics.throwUninitializedPropertyAccessException("awaiter")
                    }
                    awaiters.remove(awaiter as BroadcastFrameClock.FrameAwaiter<*>)
                }
                return Unit
            }
            21 -> {
                input as Throwable?
                val registry = target as Latch
                val lock = registry.lock
                val waiter = arg as CancellableContinuation<Unit>
                // For any cause, the waiting continuation in arg is removed from the latch's
                // awaiters while the latch's lock is held.
                synchronized(lock) {
                    (registry.awaiters as MutableList<Any?>).remove(waiter)
                }
                return Unit
            }
            22 -> {
                var cause = input as Throwable?
                val recomposer = target as Recomposer
                val lock = recomposer.stateLock
                val closeCause = arg as Throwable?
                synchronized(lock) {
                    // Under stateLock, closeCause becomes null when arg is null. Otherwise it
                    // becomes arg, with the input cause added as suppressed unless that cause is
                    // null or a CancellationException. The state becomes ShutDown in every case.
                    recomposer.closeCause = if (closeCause != null) {
                        if (cause != null) {
                            if (cause is CancellationException) cause = null
                            if (cause != null) closeCause.addSuppressed(cause)
                        }
                        closeCause
                    } else null
                    recomposer._state.value = Recomposer.State.ShutDown
                }
                return Unit
            }
            23 -> {
                (target as ControlledComposition).recordReadOf(input!!)
                val reads = arg as MutableScatterSet<Any?>?
                reads?.add(input)
                return Unit
            }
            24 -> {
                input as Throwable?
                (target as HandlerContext).handler.removeCallbacks(arg as Runnable)
                return Unit
            }
            25 -> {
                // input's modifiers come first and arg's follow, and the chain replaces the node's
                // modifier. For example, a padding input with a background arg gives
                // padding.then(background).
                val combined = (input as Modifier).then(arg as Modifier)
                (target as LayoutNode).modifier = combined
                return Unit
            }
            else -> return Unit
        }
    }

}
