/*
 * Renders a button with the given label, modifier and click action: slot 0 draws a MenuButton, any
 * other slot an ActionButton.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ContentWrapper(
    val value: String,
    val onChange: Modifier,
    val encoder: () -> Unit,
    val slot: Int
) {
    @Composable
    operator fun invoke() {
        if (slot == 0) {
            MenuButton(value, modifier = onChange, onClick = encoder)
        } else {
            ActionButton(value, onChange, encoder)
        }
    }
}
