package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

// DPAD_CENTER, ENTER and NUMPAD_ENTER
val keyCodes = setOf(0x17, 0x42, 0xA0)

@Composable
fun Modifier.onLongPress(onLongPress: () -> Unit): Modifier {
    var handled by remember { mutableStateOf(false) }
    // Whether this element saw OK go down: a release it did not see (a hold's, after its card went and the focus came here) is swallowed.
    var down by remember { mutableStateOf(false) }
    val currentOnLongPress by rememberUpdatedState(onLongPress)
    // Ahead of the element's own clickable (a preview), so a hold's release is swallowed before it clicks.
    return this.onPreviewKeyEvent {
        // Keys other than OK return false, so D-pad navigation still reaches the focus system.
        if (it.nativeKeyEvent.keyCode !in keyCodes) return@onPreviewKeyEvent false
        when (it.type) {
            // A key-down with repeatCount above zero means OK is being held, so the long press
            // fires once per hold; returning handled then consumes the remaining repeats.
            KeyEventType.KeyDown -> {
                down = true
                // A repeated key-down means the OK key is being held
                if (!handled && it.nativeKeyEvent.repeatCount > 0) {
                    handled = true
                    currentOnLongPress()
                }
                handled
            }
            // Returning true here when the long press fired swallows the release, so the same hold
            // does not also count as a click; the flag is reset for the next press.
            KeyEventType.KeyUp -> {
                val consumed = handled || !down
                handled = false
                down = false
                consumed
            }
            else -> false
        }
    }
}
