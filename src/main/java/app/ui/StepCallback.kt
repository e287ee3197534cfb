/*
 * Writes a step number into the shared int state: callbackIndex itself when stepIndex is 0,
 * otherwise callbackIndex plus 4, so 2 becomes 6.
 */
package app.ui

import androidx.compose.runtime.MutableIntState

class StepCallback(
    private val callbackIndex: Int, private val onStepChange: MutableIntState, private val stepIndex: Int
    ) : () -> Any {
    override fun invoke(): Any {
        when (stepIndex) {
            0 -> onStepChange.intValue = callbackIndex
            else -> {
                val target = callbackIndex + 4
                onStepChange.intValue = target
            }
        }
        return Unit
    }
}
