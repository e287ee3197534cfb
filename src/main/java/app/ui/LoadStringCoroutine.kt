package app.ui

import kotlinx.coroutines.CoroutineScope

/** Loads the guide for [request] through [repository]. */
class SetupLambda3(
    val repository: ContentRepository,
    val request: IptvChannel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Only the entry's id reaches the repository; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val check = request.id

        repository.loadEpg(check)
    }
}
