/*
 * Loads a folder list on Dispatchers.IO through SafeRequestContinuation, using the username and
 * password states. Afterwards the loading state is cleared whatever the result, and then either
 * the error state or the folder state is set.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadFoldersCoroutine(
    private val repository: SharerInfo,
    private val usernameState: MutableState<in String>,
    private val passwordState: MutableState<in String>,
    private val loadingState: MutableState<in Boolean>,
    private val errorState: MutableState<in String>,
    private val foldersState: MutableState<in List<String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(
            Dispatchers.IO,
            SafeRequestContinuation(repository, usernameState, passwordState, null) as suspend CoroutineScope.() -> List<String>?
        )
        loadingState.value = false
        // A null list and an empty list both count as failure.
        if (result.isNullOrEmpty()) {
            errorState.value = "It didn't show any folders. Check the username and password."
        } else {
            foldersState.value = result
        }
    }
}
