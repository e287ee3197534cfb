/*
 * Loads a list off the main thread by running ContextDataLoadJob on the IO dispatcher. The result
 * is stored in a Compose state.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ServerListLoader(
    private val context: Context,
    private val repository: Preferences,
    private val listState: MutableState<List<Any>>
) {
    suspend fun load() {
        // The job's result is cast to List<Any>, so any other result type throws here.
        listState.value = withContext(
            Dispatchers.IO,
            ContextDataLoadJob(context, repository, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?
        ) as List<Any>
    }
}
