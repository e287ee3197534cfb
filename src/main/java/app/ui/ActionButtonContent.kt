package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holds ActionButton's arguments so the call can be passed around and invoked later.
 */
class ActionButtonContent(
    private val item: ActionItem,
    private val color: Long,
    private val accentColor: Long,
    private val scale: Float,
    private val modifier: Modifier,
) {

    @Composable
    operator fun invoke() {
        ActionButton(item, color, accentColor, scale, modifier)
    }
}
