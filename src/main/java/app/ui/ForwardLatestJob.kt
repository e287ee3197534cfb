/*
 * Loads series episodes for whichever item the state holds when run executes.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ForwardLatestJob(
    val latest: MutableState<IptvItem?>,
    val collector: ContentRepository
) {
    suspend fun run() {
        // When the item is null, nothing loads.
        latest.value?.let { playitem ->
            collector.loadSeriesEpisodes(playitem.id)
        }
    }
}
