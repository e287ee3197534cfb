/*
 * Composable that shows one label, duration and index through one of three composables chosen by
 * mode, passing extraFlags along.
 */
package app.ui

import androidx.compose.runtime.Composable

private class ParamBlock(
    private val label: String,
    private val duration: Long,
    private val index: Int,
    private val changedFlags: Int,
    private val extraFlags: Int,
    private val mode: Int = 1,
) {
    @Composable
    operator fun invoke() {
        // The default mode 1 gives actionChip; any value other than 0 or 1 gives InfoText.
        when (mode) {
            0 -> showLabelChip(index, extraFlags, duration, label)
            1 -> actionChip(index, extraFlags, duration, label)
            else -> InfoText(index, extraFlags, duration, label)
        }
    }
}
