/*
 * Stores an incoming value into one captured state, and the kind chooses how it is shaped: a plain
 * string, a capped or uppercased string, one element of a pair, or a key-event log. Every kind
 * except 21 returns Unit, and kind 21 returns whether the key was consumed. A value of the wrong
 * type for its kind fails the cast with ClassCastException.
 */
package app.ui

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import java.util.Locale

// Captures one state; the kind picks how the incoming value is stored on invoke.
class StateSetterLambda(val state: MutableState<Any?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                state.value = value as String
                return Unit
            }

            1 -> {
                // Only the pair's second element is stored, and the first is dropped.
                value as Pair<*, *>
                state.value = value.second
                return Unit
            }

            2 -> {
                state.value = value as String
                return Unit
            }

            3 -> {
                state.value = value as String
                return Unit
            }

            4 -> {
                value as Pair<*, *>
                state.value = value.second
                return Unit
            }

            5 -> {
                state.value = value as String
                return Unit
            }

            6 -> {
                state.value = (value as String).take(120)
                return Unit
            }

            7 -> {
                // Uppercasing happens before the cut, so "abc" stores "ABC", and Locale.ROOT makes
                // the result independent of the device locale.
                state.value = (value as String).uppercase(Locale.ROOT).take(30)
                return Unit
            }

            8 -> {
                state.value = (value as String).uppercase(Locale.ROOT)
                return Unit
            }

            9 -> {
                state.value = value as String
                return Unit
            }

            10 -> {
                state.value = value as String
                return Unit
            }

            11 -> {
                state.value = (value as String).take(40)
                return Unit
            }

            // Keeps only digits and dots
            12 -> {
                val allowed = (value as String).filter { it.isDigit() || it == '.' }
                // The cap applies after filtering, so "1a2.3" becomes "12.3", and up to 45 of the
                // kept characters survive.
                state.value = allowed.take(45)
                return Unit
            }

            13 -> {
                state.value = (value as String).take(80)
                return Unit
            }

            14 -> {
                state.value = (value as String).take(100)
                return Unit
            }

            15 -> {
                // Cutting comes before trimming, so the stored text can be shorter than 400
                // characters and never starts or ends with whitespace.
                state.value = (value as String).take(400).trim()
                return Unit
            }

            16, 17 -> {
                value as Pair<*, *>
                state.value = value.second
                return Unit
            }

            18 -> {
                state.value = (value as String).take(40)
                return Unit
            }

            19 -> {
                value as Pair<*, *>
                state.value = value.second
                return Unit
            }

            20 -> {
                state.value = value as String
                return Unit
            }

            // Key handler: Back is passed on, every other key is consumed.
            // Key-down events are added to a list of the six latest key names with their device.
            21 -> {
                value as androidx.compose.ui.input.key.KeyEvent
                val event = value.nativeKeyEvent
                val handled = when {
                    // Returning false for Back lets the event go on to an outer handler or the
                    // system.
                    event.keyCode == KeyEvent.KEYCODE_BACK ->
                        false
                    value.type == KeyEventType.KeyDown -> {
                        // Events that report no device are labelled "unknown".
                        val controller = event.device?.name ?: "unknown"
                        val code = KeyEvent.keyCodeToString(event.keyCode)
                            .removePrefix("KEYCODE_")
                        // The new entry goes first and the list is capped at six, so a seventh key
                        // drops the oldest, and the state must already hold a List or the cast
                        // fails.
                        state.value = (listOf("$code  ($controller)") + (state.value as List<*>)).take(6)
                        true
                    }
                    else -> true
                }
                // This kind returns a Boolean, unlike the Unit returned by every other kind.
                return handled
            }

            22, 23,
            24, 25, 26,
            27, 28 -> {
                value as Pair<*, *>
                state.value = value.second
                return Unit
            }

            else -> {
                value as Pair<*, *>
                // Unknown kinds store the pair's first element, unlike the listed pair kinds,
                // which keep the second.
                state.value = value.first
                return Unit
            }
        }
    }
}
