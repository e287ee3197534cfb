package app.ui

import kotlinx.coroutines.CoroutineScope

/** Loads the live content of the given channel, if any. */
class LiveSourceCollector(
    val channel: IptvCategory?,
    val store: ContentRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With a null channel nothing is loaded.
        val c = channel ?: return
        store.refreshStreams(MediaKind.Live, c.id)
    }
}
