/*
 * Renders an ActionLabel with the stored text; kind 0, kind 1 and any other kind all make the same
 * call.
 */
package app.ui

import androidx.compose.runtime.Composable

class ActionLabelLambda(
    private val text: String,
    private val kind: Int,
) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ActionLabel(text)
            1 -> ActionLabel(text)
            else -> ActionLabel(text)
        }
    }
}
