/*
 * Wraps one PIN pad key as a no-argument click handler that hands its slot character, the pad, the
 * dismiss callback and three states to enterPinDigit.
 */
package app.ui

import androidx.compose.runtime.MutableState

class DialogConfirmAction(
      private val slot: Char,
      private val config: PinPad,
      private val onDismiss: () -> Unit,
      private val filterState: MutableState<Any?>,
      private val selectionState: MutableState<Any?>,
      private val errorState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        enterPinDigit(slot, config, onDismiss, filterState, selectionState, errorState)
    }
}
