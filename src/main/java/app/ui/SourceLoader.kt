package app.ui

import kotlinx.coroutines.CoroutineScope

class SourceLoader(
    private val repository: ContentRepository,
    private val source: StreamSource,
) : suspend CoroutineScope.() -> Unit {
    /**
     * Runs one cached fetch for the source's request in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        repository.fetchCached(source.request)
    }
}
