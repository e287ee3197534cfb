/*
 * Clears the shared list to null, then fills it with the result of CategoryFetch(2) run on the IO
 * dispatcher.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoaderCoroutine(private val s:MutableState<List<Category>?>):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(scope:CoroutineScope){
        s.value=null
        val result=withContext(Dispatchers.IO,CategoryFetch(2))
        s.value=result
    }
}
