@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.foundation.gestures.BringIntoViewRequestPriorityQueue
import androidx.compose.foundation.gestures.ContentInViewNode
import app.gestures.ScrollDeltaState
import app.hit.HitArea
import app.platform.PlatformHelper

// DispatchLambda's library kinds 8, 10, 19 and its old else branch, moved here as they were. Kinds
// 10 and 19 use library internals not yet named (ScrollDeltaState, PlatformHelper/HitArea). Kind 8
// is foundation's BringIntoViewRequestPriorityQueue.enqueue cancellation handler (GestureState =
// BringIntoViewRequestPriorityQueue, events = its private requests, GestureEvent =
// ContentInViewNode.Request). The else branch (Popup's DisposableEffect) returns its empty
// onDispose object (EmptyDisposable) through the real DisposableEffectScope.onDispose {}. The
// library runs its own copies of these lambdas.

/** Kind 8. */
internal fun dispatchLambdaKind8(input: Any?, target: Any?, arg: Any?): Any? {
        // The cause is ignored. The event is removed on both completion and failure.
        input as Throwable?
        (target as BringIntoViewRequestPriorityQueue).requests.remove(arg as ContentInViewNode.Request)
        return Unit
}

/** Kind 10. */
internal fun dispatchLambdaKind10(input: Any?, target: Any?, arg: Any?): Any? {
        (input as Number).toLong()
        val state = target as ScrollDeltaState
        val delta = state.pendingDelta
        // The pending delta is cleared before the callback, so deltas added during the
        // callback build up for the next run instead of being wiped.
        state.pendingDelta = 0.0f
        (arg as (Any?) -> Any?).invoke(delta)
        return Unit
}

/** Kind 19. */
internal fun dispatchLambdaKind19(input: Any?, target: Any?, arg: Any?): Any? {
        input as PointerInputChange
        val position = input.position
        val area = arg as HitArea
        val helper = target as PlatformHelper
        // The change is consumed only when its position lies inside the hit area.
        if (helper.isInside(position, area)) {
            input.consume()
        }
        return Unit
}

/** The else branch. */
internal fun dispatchLambdaElse(input: Any?, target: Any?, arg: Any?): Any? {
        input as DisposableEffectScope
        val popup = target as PopupLayout
        // The provider is set before updatePosition, so the new position uses it.
        popup.positionProvider = arg as PopupPositionProvider
        popup.updatePosition()
        return input.onDispose {}
}
