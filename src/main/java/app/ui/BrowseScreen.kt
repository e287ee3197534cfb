package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.browse.BrowseController

/**
 * A row of result cards under [options]' title (SetupItemLambda kind 14): one card per entry of
 * [items], labelled by [options]; a chosen card goes to [controller]. [changed] is the caller's
 * Compose flags and is not read.
 */
fun BrowseScreen(items: List<*>, options: BrowseOptions, controller: BrowseController, composer: Composer, changed: Int) {
    composer.call {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            GuideParser2.sectionHeader(options.title)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(items.size) { index ->
                    val item = items[index]
                    GuideParser2.optionCard(options.label(item), null, Modifier.width(300.dp)) { controller(item) }
                }
            }
        }
    }
}
