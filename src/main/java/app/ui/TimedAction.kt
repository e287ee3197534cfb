@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.text.input.ImeAction

class TimedAction(private val kind: Int, private val minutes: Int, private val action: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> { val block = action as (Int) -> Unit; block(minutes) }
        // The deadline is in epoch milliseconds, e.g. 30 minutes sets now plus 1,800,000.
        1 -> { SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + minutes * 60_000L
              val block = action as () -> Unit; block() }
        // The other kinds are the text field's library lambda (run the keyboard action for an ImeAction).
        else -> { val holder = action as LegacyTextFieldState; holder.keyboardActionRunner.runAction(ImeAction(minutes)) }
    }
}
