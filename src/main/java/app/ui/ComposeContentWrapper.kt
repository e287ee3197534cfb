/*
 * Holds four values and, when invoked during composition, passes them unchanged to controlButton,
 * so that call can be stored and run later.
 */
package app.ui

import androidx.compose.runtime.Composable

private class ComposeContentWrapper(
    private val recordingState: String,
    private val isEnabled: Boolean,
    private val focusRequester: Boolean,
    private val vinylBackColor: Long,
) {
    @Composable
    operator fun invoke() = controlButton(
        recordingState,
        isEnabled,
        focusRequester,
        vinylBackColor,
    )
}
