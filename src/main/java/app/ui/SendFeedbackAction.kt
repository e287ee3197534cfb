/*
 * Click handler for sending feedback and loading stories, chosen by kind. Kind 1 checks a busy
 * flag held in inputState, sets it, clears the result and starts a thread. That thread runs a kind
 * 0 copy with the input and busy states swapped, so the copy reads the text from busyState and
 * clears the flag once the report returns.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.concurrent.thread

/**
 * Runs one of the UI actions selected by [kind].
 */
class SendFeedbackAction(
    val context: Context,
    val inputState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val busyState: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
            val errorMessage = Accounts.sendCrashReport(context, inputState.value as String)
            // A null error from sendCrashReport counts as success.
            resultState.value = errorMessage ?: "Sent. Thank you."
            busyState.value = false
        }
            1 -> {
            if (!(inputState.value as Boolean)) {
                inputState.value = true
                resultState.value = null
                thread(
                    isDaemon = false,
                    name = null,
                    block = SendFeedbackAction(context.applicationContext, busyState, resultState, inputState, 0),
                )
            }
        }
            else -> {
            inputState.value = null
            resultState.value = true
            busyState.value = loadStories(context)
        }
        }
    }
}
