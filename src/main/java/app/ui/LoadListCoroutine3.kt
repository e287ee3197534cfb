/*
 * Acts as the producer for a produceState list. The value is set to null while ListItemsTask runs
 * on the IO dispatcher, then replaced by its result. A null result becomes an empty list, so null
 * only marks loading.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadListCoroutine3(private val device: NetShare, private val state: MutableState<*>) :
    suspend (ProduceStateScope<List<*>?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<List<*>?>) {
        val cell = scope
        cell.value = null
        @Suppress("UNCHECKED_CAST")
        val res = withContext(Dispatchers.IO, ListItemsTask(device, state, null) as suspend CoroutineScope.() -> Any?)
        cell.value = (res as List<*>?) ?: emptyList<Any?>()
    }
}
