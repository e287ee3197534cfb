/*
 * Maps a ContinueItem to an image string by key prefix. "series:" items read the client cache or
 * run SeriesCoverLoader on the IO dispatcher, "movie:" items load VOD info and use its poster, and
 * other items get an empty string.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ResolveStreamTitle(
    private val repository: ContentRepository,
) {
    suspend operator fun invoke(item: ContinueItem): String = when {
        item.series.startsWith("series:") -> {
            val client = repository.remote
            val seriesId = item.series.removePrefix("series:")
            client.cache[seriesId] as String? ?: withContext(Dispatchers.IO, SeriesCoverLoader(client, seriesId, null) as suspend CoroutineScope.() -> String)
        }
        item.key.startsWith("movie:") -> {
            val movieId = item.key.removePrefix("movie:")
            repository.loadVodInfo(movieId)
            // A poster that does not start with "http" also yields an empty string.
            repository.vodInfo[movieId]?.poster?.takeIf { it.startsWith("http") } ?: ""
        }
        else -> ""
    }
}
