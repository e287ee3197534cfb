/*
 * Runs a CollectJob over the list in a child coroutineScope, which returns once every fetch
 * finishes.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class CollectLauncher(private val list: ArrayList<String>) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val job = CollectJob(list)
        return coroutineScope(job)
    }
}
