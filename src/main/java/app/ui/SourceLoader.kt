package app.ui

import kotlinx.coroutines.CoroutineScope

class SourceLoader(
    private val repository: ContentRepository,
    private val source: MediaKind,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs one cached fetch of the [source] kind's library in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        repository.fetchCached(source)
    }
}
