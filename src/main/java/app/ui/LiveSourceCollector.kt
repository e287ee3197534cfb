package app.ui

import kotlinx.coroutines.CoroutineScope

/** Loads the live content of the given channel, if any. */
class LiveSourceCollector(
    val channel: LiveChannel?,
    val store: Browser,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With a null channel nothing is loaded.
        val c = channel ?: return
        store.loadContent(MediaKind.Live, c.id)
    }
}
