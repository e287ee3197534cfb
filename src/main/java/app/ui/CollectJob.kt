package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Each batch of six finishes before the next starts; results keep the input order.
 */
class CollectJob(
    private val groups: ArrayList<String>,
) : suspend (CoroutineScope) -> List<Any?> {
    // Runs the fetches six at a time and collects every result in order.
    override suspend fun invoke(scope: CoroutineScope): List<Any?> = groups.chunked(6)
        .flatMap { it.map { s -> scope.async(block = HttpFetch(s)) }.awaitAll() }
}
