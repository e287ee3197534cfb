/*
 * Wraps a fixed set of StoryCard arguments so the card can be drawn later by calling this object
 * as a composable.
 */
package app.ui

import androidx.compose.runtime.Composable

class SettingsRowContent(
    val name: String,
    val subtitle: String,
    val style: androidx.compose.ui.Modifier,
    val colors: app.ui.Scene,
    val tag: String,
    val onLeadingClick: () -> Unit,
    val onTrailingClick: () -> Unit
) {
    /**
     * It must be invoked from composition, like any composable.
     */
    @Composable
    operator fun invoke() {
        app.ui.StoryCard(name, subtitle, style, colors, tag, onLeadingClick, onTrailingClick)
    }
}
