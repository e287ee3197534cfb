/*
 * Handles DPad-enter key events for a Surface-like control by reusing TvListContent's generic
 * fields: state is the coroutine scope, context the Press interaction, scope the interaction
 * source, flag the long-press state, items the click and callback the long click. It returns true
 * for consumed keys, false for other keys and Unit for any other kind.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.view.KeyEvent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.tv.material3.AcceptableKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// TvListContent's library-internal branch: kind 8 is androidx.tv.material3 Surface's DPad-enter
// key handling (press on key-down, click on release, long click on the first repeat). It reads the
// library's private AcceptableKeys, so it can't compile here; the library runs its own.
internal fun TvListContent.tvListContentLibrary(obj: Any?): Any? {
    return when (this.kind) {
            8 -> {
                val event: KeyEvent = (obj as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                // Only key codes in AcceptableKeys are consumed. Every other key returns false and
                // passes through.
                if (AcceptableKeys.contains(event.keyCode)) {
                    val action = event.action
                    val coroutineScope = this.state as CoroutineScope
                    val interactions = this.context as PressInteraction.Press
                    val press = this.scope as MutableInteractionSource
                    val longPressed = this.flag as MutableState<Any?>
                    // Action 0 is key-down and 1 is key-up. Any other action is consumed without
                    // effect.
                    if (action != 0) {
                        if (action == 1) {
                            // After a long press, the release was already emitted and onLongClick
                            // already ran, so key-up only clears the flag and no click follows.
                            if (!(longPressed.value as Boolean)) {
                                coroutineScope.launch { press.emit(PressInteraction.Release(interactions)) }
                                val onClick = this.items as (() -> Any?)?
                                if (onClick != null) {
                                    onClick.invoke()
                                }
                            } else {
                                longPressed.value = false
                            }
                        }
                    } else {
                        val repeatCount = event.repeatCount
                        if (repeatCount != 0) {
                            // Only the first repeat fires the long click. When onLongClick is null
                            // the flag stays false, so key-up still gives a normal click.
                            if (repeatCount == 1) {
                                val onLongClick = this.callback as (() -> Any?)?
                                if (onLongClick != null) {
                                    longPressed.value = true
                                    coroutineScope.launch { press.emit(PressInteraction.Release(interactions)) }
                                    onLongClick.invoke()
                                }
                            }
                        } else {
                            // The first key-down emits the press, which key-up or the long click
                            // later releases.
                            coroutineScope.launch { press.emit(interactions) }
                        }
                    }
                    true
                } else {
                    false
                }
            }
            else -> Unit
        }
}
