/*
 * The scope argument is unused. The result must be a List or the cast throws, and items is set
 * before query is emptied.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the list off the main thread, then clears the query.
class LoadListCoroutine2(private val items: MutableState<List<*>>, private val query: MutableState<String>) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // RefreshLambda with kind 2 runs on the IO dispatcher.
        val result = withContext(Dispatchers.IO, RefreshLambda(2, null) as suspend CoroutineScope.() -> Any?)
        items.value = result as List<*>
        query.value = ""
    }
}
