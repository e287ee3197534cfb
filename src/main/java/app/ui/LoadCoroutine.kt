package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LoadCoroutine(
    private val repository: ContentRepository,
    private val query: String,
) {
    /**
     * Runs LiveStreamsLoader on the IO dispatcher so the calling thread is not blocked.
     */
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        LiveStreamsLoader(repository.remote, query)
    }
}
