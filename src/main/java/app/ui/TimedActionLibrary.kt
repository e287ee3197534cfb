@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.text.input.ImeAction

// TimedAction's library branch (LegacyTextFieldState.onImeActionPerformed): it needs the private
// keyboardActionRunner of LegacyTextFieldState, so it stays off the build.
internal fun timedActionLibrary(minutes: Int, action: Any): Any? {
    return run { val holder = action as LegacyTextFieldState; holder.keyboardActionRunner.runAction(ImeAction(minutes)) }
}
