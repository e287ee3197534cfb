/*
 * Draws one entry of a settings lazy list, chosen by the index fixed at construction. Indices 0 to
 * 8 give a card or row with fixed text, and any other index gives a story card. Every branch uses
 * onAction as its click handler, and every branch skips its whole group under the same flag test.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.withFocusGroup

// Item content for the settings lists; index selects which entry is drawn.
class SettingsListLambda(val index: Int, val onAction: () -> Unit) : Lambda<Unit>(3), (LazyItemScope, Composer, Int) -> Unit {
	override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
		// Starts empty; branches 0, 1, 3 and 4 add fill or width rules to it, and the other
		// branches do not use it.
		val modifier = Modifier
		// The mask 0x51 keeps bits 0, 4 and 6. Skipping needs exactly bit 4 plus a composer that
		// may skip, so changed = 17 masks to 17, not 16, and the entry is drawn.
		val skip = (changed and 0x51) == 16 && composer.skipping
		when (index) {
			0 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Cancel", null, modifier.fillMaxWidth(1.0f), onClick = onAction) }
			1 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Done", null, modifier.width(560.dp), onClick = onAction) }
			2 -> if (skip) composer.skipToGroupEnd()
			else composer.call { BrowserRow("Cancel", "\u21a9\ufe0f", onClick = onAction) }
			3 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Close", null, modifier.width(620.dp).withFocusGroup(), onClick = onAction) }
			4 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Cancel", null, modifier.width(560.dp), onClick = onAction) }
			// The count is read from LinkListCodec.listStore each time this entry composes.
			5 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Home buttons", "${(LinkListCodec.listStore.value as List<*>).size} set up", onClick = onAction) }
			6 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Info", "Network, storage, software", Modifier.withFocusGroup(), onClick = onAction) }
			7 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Android settings", null, onClick = onAction) }
			8 -> if (skip) composer.skipToGroupEnd()
			else composer.call { GuideParser2.optionCard("Revert launcher", "Back to Google TV home", onClick = onAction) }
			else -> if (skip) composer.skipToGroupEnd()
			else composer.call { StoryCard("Classic tales", "Fairy tales and stories from the internet", Modifier, null, "\ud83d\udcda", onAction, null) }
		}
	}
}
