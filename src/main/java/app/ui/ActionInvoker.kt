/*
 * Wraps a call to finishWizard as a no-argument function, casting both states to String states;
 * each value of kind makes the same call.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ActionInvoker(val flag: Boolean, val owner: Preferences, val onDone: () -> Unit, val first: MutableState<Any?>, val second: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { finishWizard(owner,onDone,first as MutableState<String>,second as MutableState<String>, flag) }
            else -> { finishWizard(owner,onDone,first as MutableState<String>,second as MutableState<String>, flag) }
        }
    }
}
