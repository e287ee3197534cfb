/*
 * Loads Home Assistant states and stores them in itemsState, clearing errorState to an empty
 * string on success. On HaException, errorState takes the exception's message, or an empty string
 * when it has none.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadItemsTask(
    private val repository: HaConfig,
    private val itemsState: MutableState<List<*>>,
    private val errorState: MutableState<String>,
) {

    suspend fun run() {
        try {
            // The fetch runs on the IO dispatcher, and withContext returns to the caller's context
            // before the state writes.
            val items = withContext(Dispatchers.IO) { HomeAssistantApi.fetchStates(repository) }
            itemsState.value = items
            errorState.value = ""
        } catch (e: HaException) {
            // Only HaException is caught, and the previous items stay.
            errorState.value = e.message ?: ""
        }
    }
}
