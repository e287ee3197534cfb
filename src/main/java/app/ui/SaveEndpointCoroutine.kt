package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the action off the main thread, reports its outcome for [address], then reloads the stored state. */
class SaveEndpointCoroutine(
    private val address: String,
    private val store: Preferences,
    private val body: () -> Pair<Boolean, String>,
    private val resultState: MutableState<Any?>,
    private val statusState: MutableState<Any?>,
) {
    suspend fun run(scope: CoroutineScope) {
        // The action runs on the IO dispatcher, so blocking work does not hold up the calling
        // thread.
        val (success, it) = withContext(Dispatchers.IO) { body() }
        NoticeCenter.show(address, it, success)
        resultState.value = store.loadState()
        // The status is cleared only after the reload has finished.
        statusState.value = null
    }
}
