/*
 * Loads a list for the current query on the IO dispatcher and publishes it through Compose state.
 * The list is null while loading, then holds the result. On failure it holds an empty list and an
 * error message is set.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

final class LoadListCoroutine(private val queryState: MutableState<String?>,
    private val base64config: MutableState<Base64Config>,
    private val list: MutableState<List<*>?>,
    private val loader: ListLoader,
    private val optionsState: MutableState<*>,
    private val errorState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no query or an invalid config, the list and error states stay as they were.
        val text = queryState.value ?: return
        if (!base64config.value.isValid()) {
            return
        } else {
            list.value = null

            val loaded: List<*> = try {
                withContext(Dispatchers.IO, LoadListTask(loader, text, optionsState))
            } catch (ex: Exception) {
                // Cancellation is rethrown so the coroutine actually stops instead of reporting an
                // error.
                if (ex is CancellationException) throw ex
                val message = ex.message
                // The message is cut to 80 characters, and a null message leaves just the prefix.
                errorState.value = "Couldn't load that: " + (if (message != null) message.take(80) else "")
                emptyList<Any>()
            }

            list.value = loaded
        }
    }
}
