package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Adds the TV guide that [server] links to (FreeTvManager.addGuide) and puts the answer in
 * [message]: "Guide added." or why it failed. [continuation] is unused (the lowered form's slot).
 */
class MessageLoader(
    private val context: Context,
    private val prefs: Preferences,
    private val server: ServerInfo,
    private val message: MutableState<*>,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val text = try {
            withContext(Dispatchers.IO) { FreeTvManager.addGuide(context, prefs, server.link) }
            "Guide added."
        } catch (e: DownloadException) {
            e.message ?: ""
        }
        (message as MutableState<Any?>).value = text
    }
}

/**
 * What plays one episode of [series]: its stream from the IPTV server, keyed by the episode ("ep:" + id, the key its row reads its marks under), with
 * the series key Continue Watching reads ("series:" + id). [chosen] keeps the episode last
 * started; next is the one after it in [episodes], if any.
 */
fun buildEpisodeRequest(repository: ContentRepository, episode: IptvEpisode, series: IptvItem, episodes: List<*>, chosen: MutableState<Any?>): VodItem {
    chosen.value = episode
    val index = episodes.indexOf(episode)
    val following = if (index < 0) null else episodes.getOrNull(index + 1) as? IptvEpisode
    return VodItem(
        series.name + " S" + episode.season + " E" + episode.number + (if (episode.title.isBlank()) "" else ": " + episode.title),
        repository.remote.seriesStreamUrl(episode),
        "ep:" + episode.id,
        "series:" + series.id,
        series.poster,
        following?.let { next -> { buildEpisodeRequest(repository, next, series, episodes, chosen) } }
    )
}
