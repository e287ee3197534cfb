/*
 * Builds the Back entry for a one-argument composable slot. The value of kind picks either a grid
 * tile or a list row. In both cases the entry takes its focus from the given FocusRequester, and
 * its click runs a BackClickAction over the navigation and back states.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class BackButtonItem(
  private val focusRequester: FocusRequester,
  private val navState: MutableState<Any?>,
  private val backState: MutableState<Any?>,
  private val kind: Int,
) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(
        arg1: Any?,
        composer: Composer,
        changed: Int,
    ) {
        // Kind 0 is the grid view's tile; any other kind takes the list view's row.
        when (kind) {
            0 -> {
                val uiFocusModifier = Modifier.focusRequester(focusRequester)
                // Each branch has its own group key, so the action remembered in one branch is
                // never read back as the other's.
                composer.startReplaceableGroup(-1472249479)
                var onClick = composer.rememberedValue()
                // The action is built only on first composition, while the slot still holds
                // Composer.Empty. Nothing is keyed on navState or backState, so later
                // recompositions reuse the stored action.
                if (onClick === Composer.Empty) {
                    onClick = BackClickAction(navState, backState, 2)
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceableGroup()
                composer.call { GridTile("Back", "⬅️", uiFocusModifier, onClick as () -> Unit) }
            }

            else -> {
                val uiFocusModifier = Modifier.focusRequester(focusRequester)
                composer.startReplaceableGroup(1898232634)
                var onClick = composer.rememberedValue()
                if (onClick === Composer.Empty) {
                    // This follows the grid branch, except that the action is built with 3 instead
                    // of 2.
                    onClick = BackClickAction(navState, backState, 3)
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceableGroup()
                // The row gets null for its two middle arguments.
                composer.call { BrowserRow("Back", "⬅️", uiFocusModifier, null, null, onClick as () -> Unit) }
            }
        }
    }

}
