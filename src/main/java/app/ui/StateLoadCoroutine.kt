/*
 * Reads text from the source on the IO dispatcher and stores it, using an empty string for null.
 * Only then does it clear the loading flag, so the flag drops after the text is in place.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

final class StateLoadCoroutine(private val repo: TextSource, private val textStateRef: MutableState<*>,
    private val textState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val text = withContext(Dispatchers.IO, LoadTextTask(repo, textStateRef))
        textState.value = text ?: ""
        loadingState.value = false
    }
}
