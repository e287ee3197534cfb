package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.sectionHeader

/**
 * The home's On now row: a card per favourite live channel in [items], with its logo, name and the
 * programme on now (from [repository]'s guide, which each card loads for its channel; nothing while
 * the guide has none). OK hands the row's channels and the chosen one to [onOpen], so the player
 * can move along the row.
 */
@Composable
fun OnNowRow(items: List<IptvFavourite>, repository: ContentRepository, onOpen: (Any, IptvFavourite) -> Unit) {
    // The clock (epoch seconds, each 30 s), so each card's programme moves on while the home shows.
    val clockNow = remember { mutableStateOf(System.currentTimeMillis() / 1000) }
    LaunchedEffect(Unit) { runClockUpdates(clockNow) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        sectionHeader("ON NOW")
        LazyRow(
            contentPadding = PaddingValues(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(items, key = { it.key() }) { channel ->
                LaunchedEffect(channel.id) { repository.loadEpg(channel.id) }
                val now = nowAndNext(repository.epg[channel.id].orEmpty(), clockNow.value).first
                HomeTile(
                    title = channel.name,
                    subtitle = now?.title.orEmpty(),
                    icon = channel.logo,
                    onClick = { onOpen(items, channel) },
                )
            }
        }
    }
}
