/*
 * Click handler chosen by kind: with kind 0 it hands a ViewModelAction for the text in ttsHolder
 * to ProtectedActions.perform under "mail", skipping blank text; any other kind passes a
 * ToggleAction carrying the negated Boolean from ttsHolder under "keep".
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

import androidx.compose.runtime.MutableState

class FieldActions(
    private val ttsHolder: MutableState<*>,
    private val viewModel: AppViewModel,
    private val scope: CoroutineScope,
    private val pinState: MutableState<*>,
    private val host: Preferences,
    private val profileName: MutableState<*>,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        if (kind == 0) {
            val input = ttsHolder.value as String
            if (!input.isBlank()) {
                val action = ViewModelAction(viewModel, ttsHolder, 1)
                ProtectedActions.perform(scope, pinState, host, profileName, "mail", action)
            }
            return Unit
        }
        // For this kind ttsHolder must hold a Boolean, not the String that kind 0 reads.
        val enabled = ttsHolder.value as Boolean
        val action = ToggleAction(viewModel, !enabled, ttsHolder)
        ProtectedActions.perform(scope, pinState, host, profileName, "keep", action)
        return Unit
    }
}
