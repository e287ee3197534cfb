/*
 * Renders one lazy-list row as an option card. Its state label depends on whether the item's id is
 * in enabledSet, and mode decides how the item is read and which click action changes that set.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard

@Suppress("UNCHECKED_CAST")
@Composable
fun LazyItemScope.ToggleRowContent(items: List<*>, enabledSet: MutableSet<String>, focus: Modifier, mode: Int, index: Int) {
        // Modes 0 to 2 expect Pair(id, label) items, and any other mode expects AppEntry items
        // keyed by packageName. An item of another type fails the cast.
        when (mode) {
            // In mode 0 the set holds the switched-off ids
            0 -> { val (id, label) = items[index] as Pair<String, String>; val on = id in enabledSet; optionCard(label, if (on) "Off" else "On", focus, onClick = remember(id) { ToggleSetItemAction(enabledSet, id, 0) }) }
            // Modes 1 and 2 read the set as switched-on ids. remember(id) keeps one action for
            // each id across recompositions.
            1 -> { val (id, label) = items[index] as Pair<String, String>; val on = id in enabledSet; optionCard(label, if (on) "On" else "Off", focus, onClick = remember(id) { ToggleSetItemAction(enabledSet, id, 1) }) }
            2 -> { val (id, label) = items[index] as Pair<String, String>; val on = id in enabledSet; optionCard(label, if (on) "On" else "Off", focus, onClick = remember(id) { ToggleSetItemAction(enabledSet, id, 2) }) }
            else -> { val entry = items[index] as AppEntry; val on = entry.packageName in enabledSet; optionCard(entry.label, if (on) "✔ On Home" else "Off", focus, onClick = HomeToggleAction(on, enabledSet, entry, 5)) }
        }
}
