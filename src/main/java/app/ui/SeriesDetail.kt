package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A series' page: its episodes, by season and number, as they were loaded into
 * [ContentRepository.seriesEpisodes] (the caller starts the load), each with its watched mark; OK plays one.
 */
@Composable fun SeriesDetail(
    series: IptvItem,
    client: ContentRepository,
    onPlayVod: (String) -> Unit,
) {
    val episodes = client.seriesEpisodes[series.id]
    Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (episodes == null) {
            Text(text = "Loading episodes...", color = Color.White, fontSize = 16.sp)
        } else if (episodes.isEmpty()) {
            Text(text = "No episodes found.", color = Color.White, fontSize = 16.sp)
        } else {
            // The first episode takes the remote's focus as the list comes (the opened card was gone and nothing had it).
            val sorted = episodes.sortedWith(compareBy({ it.season }, { it.number }))
            for (index in sorted.indices) ScreenContent2(sorted, { it: VodItem -> onPlayVod(it.url) }, series, client, mutableStateOf(null), sorted)(index)
        }
    }
}
