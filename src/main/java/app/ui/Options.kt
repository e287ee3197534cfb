package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lists of text choices (OptionsComposable), called the lowered way on the caller's [Composer];
 * the changed flags are the caller's and are not read. OK on an entry hands its text to onSelect.
 */
object Options {
    /** [items] as option cards, one under another. */
    fun chooser(items: List<String>, onSelect: (String) -> Unit, composer: Composer, changed: Int) {
        composer.call {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for (item in items) GuideParser2.optionCard(item, null) { onSelect(item) }
            }
        }
    }

    /** [items] as a compact menu of pill buttons, one under another. */
    fun menu(items: List<String>, onSelect: (String) -> Unit, composer: Composer, changed: Int) {
        composer.call {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                for (item in items) PillButton(item, Modifier) { onSelect(item) }
            }
        }
    }
}
