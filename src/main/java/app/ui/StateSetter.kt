/*
 * A one-argument callback that writes a value derived from its argument into a shared
 * MutableState, with mode choosing how the argument is read. Most modes store the argument
 * directly, a FocusState's isFocused flag, or a String cut to a maximum length. Mode 0 also fills
 * LiveTvSearch before switching the page to Search, and mode 19 stores a hashed PIN. Mode 8
 * instead reads the state as a flag deciding whether a key event is consumed. Mode 10 reads the
 * state as an Offset and draws a shape there.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

internal class StateSetter(
    private val state: MutableState<Any?>,
    private val mode: Int,
) : Function1<Any?, Any?> {
    /**
     * Returns Unit in every mode except 8, which returns whether the key event was consumed. An
     * argument of the wrong type throws ClassCastException at the cast.
     */
    override fun invoke(any: Any?): Any? {
        when (mode) {
            // Copies the card's details and title into LiveTvSearch before the page state changes
            // to Search.
            0 -> {
                val release = any as CardInfo
                LiveTvSearch.type = release.details
                LiveTvSearch.query = release.title
                state.value = LiveTvPage.Search
            }
            1 -> {
                val t = any as LiveTvPage
                state.value = t
            }
            2 -> {
                val t = any as HomeSection
                state.value = t
            }
            3 -> {
                val pair = any as FocusState
                state.value = pair.isFocused
            }
            4, 5 -> {
                val newTitle = any as String
                state.value = newTitle
            }
            6 -> {
                val pair = any as FocusState
                state.value = pair.isFocused
            }
            7 -> {
                val pair = any as FocusState
                state.value = pair.isFocused
            }
            8 -> {
                val keyEvent = any as KeyEvent
                val event = keyEvent.nativeKeyEvent
                // Consumes an event only while the flag is true and its key code is in keyCodes.
                // Key down and key up are both swallowed, so a held key stays consumed until it is
                // released.
                return if (state.value as Boolean && keyCodes.contains(event.keyCode)) {
                    // Consume the key; the flag is only cleared once the key is released.
                    if (keyEvent.type == KeyEventType.KeyUp) state.value = false
                    true
                } else {
                    // Returning false leaves the event to other key handlers.
                    false
                }
            }
            9 -> {
                val s = any as String
                state.value = s
            }
            10 -> {
                val scope = any as DrawScope
                // A null offset draws nothing.
                val check = state.value as Offset?
                if (check != null) {
                    // One dp in pixels scales the shape, so it keeps its size across screen
                    // densities.
                    val s = with(scope) { 1.dp.toPx() }
                    // Closed outline starting at the offset: 22 dp straight down, then to (6, 17)
                    // dp and (15, 16) dp from the start.
                    val path = Path().apply { moveTo(check.x, check.y); lineTo(check.x, check.y + 22f * s); lineTo(check.x + 6f * s, check.y + 17f * s); lineTo(check.x + 15f * s, check.y + 16f * s); close() }
                    scope.drawPath(path, Color.White)
                    // The black 1.5 dp stroke is drawn after the white fill, so the outline sits
                    // on top of it.
                    scope.drawPath(path, Color.Black, style = Stroke(s * 1.5f))
                }
            }
            11 -> {
                val pair = any as FocusState
                state.value = pair.isFocused
            }
            12 -> {
                val pair = any as FocusState
                state.value = pair.isFocused
            }
            13 -> {
                val t = any as String
                // Longer input is cut; for example, 25 typed characters keep the first 20.
                val taken = t.take(20)
                state.value = taken
            }
            14 -> {
                val t = any as String
                // Keeps at most 10 characters.
                val taken = t.take(10)
                state.value = taken
            }
            15 -> {
                val t = any as String
                state.value = t
            }
            16 -> {
                val t = any as String
                state.value = t
            }
            17 -> {
                val t = any as String
                state.value = t
            }
            18 -> {
                val list = any as List<String>
                state.value = list
            }
            19 -> {
                val pin = any as String
                // Only the hash of the PIN reaches the state, not the typed digits.
                state.value = ProfileScreens.hashPin(pin)
            }
            20, 21 -> {
                val t = any as String
                state.value = t
            }
            22, 23 -> {
                val pair = any as FocusState
                state.value = pair.isFocused
            }
            24 -> {
                val t = any as String
                // Keeps at most 24 characters.
                state.value = t.take(24)
            }
            25 -> {
                val m = any as String
                // Keeps at most four characters; for example, "12345" is stored as "1234".
                state.value = m.take(4)
            }
            26, 27 -> {
                val t = any as String
                state.value = t
            }
            28 -> {
                val t = any as String
                state.value = t
            }
            else -> {
                val t = any as String
                state.value = t
            }
        }
        return Unit
    }
}
