package app.ui

import androidx.compose.runtime.Composable

private class RenderCallback(
    private val source: IconData,
    private val timeMillis: Long,
    private val fraction: Float,
    private val flags: Int,
) {
    /**
     * Passes the stored source, time and fraction straight to showIcon.
     */
    @Composable
    operator fun invoke() = showIcon(source, timeMillis, fraction)
}
