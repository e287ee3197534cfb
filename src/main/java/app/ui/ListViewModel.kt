/*
 * Keeps entity results and an error message as Compose state. refresh fills session from
 * HomeAssistantApi.mergeEntities on the IO dispatcher, and save launches delayedStatusUpdate in
 * scope.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListViewModel(
    val repository: HaConfig,
    val scope: CoroutineScope
) {
    val session = mutableStateOf<List<Any>?>(null)
    val items = mutableStateOf("")

    fun save(entity: HaEntity, enabled: Boolean, value: Int?) {
        scope.launch {
            delayedStatusUpdate(this@ListViewModel, entity, enabled, value)
        }
    }

    suspend fun refresh() {
        try {
            session.value = withContext(Dispatchers.IO) { HomeAssistantApi.mergeEntities(repository) }
            items.value = ""
        } catch (e: HaException) {
            // On HaException, session keeps its previous value and items gets the message, or an
            // empty string when the message is null.
            items.value = e.message ?: ""
        }
    }
}
