package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.sectionHeader

/**
 * The home's Continue row: a card per [ContinueItem] in the order given, with its poster, title
 * and how far it was watched (the saved position against the duration, as a percentage; nothing
 * while the duration is unknown). OK hands the item and its place in the row to [onPlay]; holding
 * OK hands the item to [onHold].
 */
@Composable
fun ContinueRow(items: List<ContinueItem>, onPlay: (ContinueItem, Int) -> Unit, onHold: (ContinueItem) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        sectionHeader("CONTINUE")
        LazyRow(
            contentPadding = PaddingValues(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            itemsIndexed(items, key = { _, item -> item.key }) { index, item ->
                // 30 minutes into a 2-hour film shows "25% watched".
                val watched = if (item.durationMs > 0) "${(item.positionMs * 100 / item.durationMs).coerceIn(0, 100)}% watched" else ""
                HomeTile(
                    title = item.title,
                    subtitle = if (item.series.isEmpty()) watched else listOf(item.series.takeUnless { it.startsWith("series:") }.orEmpty(), watched).filter { it.isNotEmpty() }.joinToString(" \u00B7 "),
                    icon = item.poster,
                    onLongClick = { onHold(item) },
                    onClick = { onPlay(item, index) },
                )
            }
        }
    }
}
