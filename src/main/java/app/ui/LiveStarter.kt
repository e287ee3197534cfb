/*
 * Refreshes the repository's Live categories once, suspending in the caller's coroutine until it
 * is done.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

class LiveStarter(private val repository: ContentRepository) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.refreshCategories(MediaKind.Live)
    }
}
