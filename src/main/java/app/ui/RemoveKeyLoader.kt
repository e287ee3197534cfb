/*
 * Runs a removal job for the Licence repository on the IO dispatcher. It then shows the message
 * the job returns, or a default success text when the job returns null, and clears the loading
 * flag.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RemoveKeyLoader(
    private val repository: Licence,
    private val message: MutableState<String?>,
    private val loadingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // The job is built with a null second argument and cast to a CoroutineScope receiver
        // lambda so withContext can run it.
        val result = withContext(
            Dispatchers.IO,
            RepositoryRefreshJob(repository, null) as suspend CoroutineScope.() -> Any?
        )
        message.value = (result as String?) ?: "Removed. The code can now be used on another device."
        loadingState.value = false
    }
}
