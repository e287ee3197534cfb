/*
 * Renders one of several composables chosen by paramCount, passing each the same Modifier; values
 * 0 and 1 both show DeviceNameField.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.card.ItemCard
import androidx.compose.ui.Modifier
import app.tiles.Tiles

/** Composable lambda that wraps another function */
class ComposableContentLambda(
    private val settingsViewModel: Modifier,
    private val paramCount: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Negative values and values above 5 fall to the else branch and render Tiles.
        when (paramCount) {
            0 -> DeviceNameField(settingsViewModel)
            1 -> DeviceNameField(settingsViewModel)
            2 -> ComingUpSection(settingsViewModel)
            3 -> showAnimatedPanel(settingsViewModel)
            4 -> ConfettiBackground(settingsViewModel)
            5 -> ItemCard.Render(settingsViewModel)
            else -> Tiles.Render(settingsViewModel)
        }
    }
}
