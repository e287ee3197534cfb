/*
 * Suspend function object that refreshes the given store and ignores its scope.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

class StoreRefreshAction(
    private val store: ListViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.refresh()
    }
}
