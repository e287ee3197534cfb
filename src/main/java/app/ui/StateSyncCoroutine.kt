/*
 * Loads the stream list for store from the view model's remote on the IO dispatcher and returns
 * the loader's result.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StateSyncCoroutine(
    private val viewModel: ContentRepository,
    private val store: MediaKind,
) : suspend () -> Any? {

    override suspend operator fun invoke(): Any? =
        withContext(Dispatchers.IO) { StreamListLoader(store, viewModel.remote).load() }
}
