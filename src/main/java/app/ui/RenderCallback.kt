/*
 * Composable wrapper that passes its stored shape kind, color and fraction to showIcon when
 * invoked.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class RenderCallback(
    private val source: ShapeKind,
    private val timeMillis: Color,
    private val fraction: Float,
    private val flags: Int,
) {
    @Composable
    operator fun invoke() = showIcon(source, timeMillis, fraction)
}
