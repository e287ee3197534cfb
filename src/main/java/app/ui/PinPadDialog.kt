package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.GuideParser2.withFocusGroup

/** Digits a PIN has: the pad hands the PIN on once this many are entered (the number is not seen in the tree). */
const val PIN_LENGTH = 4

/**
 * A number pad for a PIN. A [NewPinPrompt] asks for the PIN twice and, when both agree, hands it
 * on and closes; a [CheckPinPrompt] hands each full entry on and clears it, so the caller decides
 * (what it answers, such as "Wrong PIN.", is shown under the dots).
 * [flag] is passed by every caller (true only from the first-run wizard); what it changes is not
 * seen in the tree, so it changes nothing here.
 */
@Composable
fun PinPadDialog(pad: PinPad, title: String, flag: Boolean, onDismiss: () -> Unit) {
    val entered = remember { mutableStateOf<Any?>("") }
    val first = remember { mutableStateOf<Any?>(null) }
    val message = remember { mutableStateOf<Any?>(null) }
    val active = remember { mutableStateOf<Any?>(false) } // kind 7's "active" (OK or a D-pad key): no state of the pad fits it
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.width(420.dp).background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp).onKeyEvent(TvListContent(pad, onDismiss, entered, first, message, active) as (KeyEvent) -> Boolean),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(if (first.value != null) "Type it again" else title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            val count = (entered.value as String).length
            Text((0 until PIN_LENGTH).joinToString(" ") { if (it < count) "●" else "○" }, color = Color.White, fontSize = 28.sp)
            Text((message.value as String?) ?: " ", color = AppTheme.colors().highlight, fontSize = 15.sp)
            for (row in listOf("123", "456", "789")) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (d in row) {
                        MenuButton(d.toString(), modifier = (if (d == '1') Modifier.withFocusGroup() else Modifier).width(96.dp),
                            onClick = { enterPinDigit(d, pad, onDismiss, entered, first, message) })
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MenuButton("⌫", modifier = Modifier.width(96.dp), onClick = { entered.value = (entered.value as String).dropLast(1) })
                MenuButton("0", modifier = Modifier.width(96.dp), onClick = { enterPinDigit('0', pad, onDismiss, entered, first, message) })
                MenuButton("✖", modifier = Modifier.width(96.dp), onClick = onDismiss)
            }
        }
    }
}

/** Adds [digit] to the entry; a full entry goes to [pad] as [PinPadDialog] says. */
fun enterPinDigit(
    digit: Char,
    pad: PinPad,
    onDismiss: () -> Unit,
    entered: MutableState<Any?>,
    first: MutableState<Any?>,
    message: MutableState<Any?>,
) {
    val pin = (entered.value as String) + digit
    if (pin.length < PIN_LENGTH) {
        entered.value = pin
        return
    }
    entered.value = ""
    when (pad) {
        is CheckPinPrompt -> message.value = pad.onPin(pin) as? String
        is NewPinPrompt -> {
            val earlier = first.value as String?
            if (earlier == null) {
                first.value = pin
                message.value = null
            } else if (earlier == pin) {
                pad.onPin(pin)
                onDismiss()
            } else {
                first.value = null
                message.value = "The two PINs were different. Start again."
            }
        }
    }
}
