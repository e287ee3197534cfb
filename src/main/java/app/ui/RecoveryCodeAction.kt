package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The recovery code card's two server buttons (SetupScreenContent variant 0). Both run off the
 * main thread through [onOptionSelected]: [running] names the step while it runs (a second press
 * meanwhile is ignored) and [result] gets its outcome, null when it worked. Kind 0 mails the code
 * to the address typed in [state] (ControlAction kind 1); kind 1 turns the plain copy of the code
 * on the backup server on or off, [state] holding whether it is on, and flips [state] once done.
 */
class RecoveryCodeAction(
    private val state: MutableState<*>,
    private val store: ApiRoutes,
    private val scope: CoroutineScope,
    private val running: MutableState<*>,
    private val prefs: Preferences,
    private val result: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val running = running as MutableState<Any?>
        val result = result as MutableState<Any?>
        when (kind) {
            0 -> onOptionSelected(scope, running, prefs, result, "email", ControlAction(1, store, state as MutableState<String>))
            else -> {
                val on = !(state.value as Boolean)
                onOptionSelected(scope, running, prefs, result, "code copy") {
                    store.keepCodeCopy(on).also { if (it == null) (state as MutableState<Any?>).value = on }
                }
            }
        }
    }
}
