package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadFoldersCoroutine(
    private val repository: SharerInfo,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val foldersState: MutableState<List<String>>
) {
    suspend fun run() {
        // The fetch runs on the IO dispatcher. The states are only written back afterwards.
        val result = withContext(
            Dispatchers.IO,
            SafeRequestContinuation(repository, usernameState, passwordState, null) as suspend CoroutineScope.() -> List<String>?
        )
        // Loading ends whichever way the fetch turned out.
        loadingState.value = false
        // A null result and an empty list are both reported as an error. A success does not clear
        // an earlier error.
        if (result.isNullOrEmpty()) {
            errorState.value = "It didn't show any folders. Check the username and password."
        } else {
            foldersState.value = result
        }
    }
}
