@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

// CardLambda's old else branch (kind 1), moved here as it was: compose-foundation's
// textFieldScrollable (its composed body). Its wrapped scrollable state
// (TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1, the anonymous object that adds
// canScrollForward/Backward) is library-internal. The library runs its own copy.

/** The else branch: [programme] is the TextFieldScrollerPosition, [extra] the interaction source, o2 the composer. */
@Suppress("UNCHECKED_CAST")
internal fun cardLambdaElse(programme: Any?, enabled: Boolean, extra: Any?, o2: Any?): Any? {
    val composer = o2 as Composer
    composer.startReplaceableGroup(805428266)
    val rtl = composer.consume(LocalLayoutDirection) == LayoutDirection.Rtl
    val state = programme as TextFieldScrollerPosition
    // Only a horizontal layout in right-to-left is not reversed. Horizontal with Rtl
    // gives false; horizontal with Ltr, or any vertical layout, gives true.
    val reverse = state.orientation == Orientation.Vertical || !rtl
    composer.startReplaceableGroup(753734506)
    val stateChanged = composer.changed(state)
    var onDelta = composer.rememberedValue()
    val empty = Composer.Empty
    // The handler is rebuilt when the state changes or nothing has been remembered
    // yet.
    if (stateChanged || onDelta == empty) {
        onDelta = { delta: Float ->
            val newOffset = state.offset + delta
            val consumed = when {
                newOffset > state.maximum -> state.maximum - state.offset
                newOffset < 0f -> -state.offset
                else -> delta
            }
            state.offset += consumed
            consumed
        }
        composer.updateRememberedValue(onDelta)
    }
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(-180460798)
    lateinit var latestOnDelta: androidx.compose.runtime.State<Any?>
    composer.call { latestOnDelta = rememberUpdatedState(onDelta) }
    composer.startReplaceableGroup(-492369756)
    var scrollable = composer.rememberedValue()
    // This is created on first use only and, unlike the handler, is not keyed on the
    // state.
    if (scrollable == empty) {
        val delta = ScrollDeltaLambda(latestOnDelta, 5)
        val created = ScrollableState(delta)
        composer.updateRememberedValue(created)
        scrollable = created
    }
    composer.endReplaceableGroup()
    val scrollableState = scrollable as ScrollableState
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(511388516)
    val dependenciesChanged = composer.changed(scrollableState) or composer.changed(state)
    var connection = composer.rememberedValue()
    // The connection is rebuilt when either the scrollable state or the scroll state
    // changes.
    if (dependenciesChanged || connection == empty) {
        connection = androidx.compose.foundation.text.`TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1`(scrollableState, state)
        composer.updateRememberedValue(connection)
    }
    composer.endReplaceableGroup()
    val result = Modifier.scrollable(
        connection as ScrollableState,
        state.orientation,
        null,
        enabled && state.maximum != 0.0f,
        reverse,
        null,
        extra as MutableInteractionSource
    )
    composer.endReplaceableGroup()
    return result
}
