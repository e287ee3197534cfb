package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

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
            for ((index, episode) in episodes.sortedWith(compareBy({ it.season }, { it.number })).withIndex()) {
                // Its mark, as the episode row of ScreenContent2 kind 5 (built by nothing) reads it under "ep:" with "Show watched marks" on: watched, else started.
                val key = "ep:" + episode.id
                val mark = if (!SettingsFlows.autoUpdate.value) null else if (key in SettingsFlows.getFavoriteIds()) EpisodeMarkIcons.primary else if (key in SettingsFlows.getHiddenIds()) EpisodeMarkIcons.secondary else null
                optionCard("S${episode.season} E${episode.number}  ${episode.title}", mark, Modifier.width(620.dp).then(if (index == 0) Modifier.withFocusGroup() else Modifier)) {
                    onPlayVod(client.remote.seriesStreamUrl(episode))
                }
            }
        }
    }
}
