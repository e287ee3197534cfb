/*
 * Refreshes each share in its own child job on the given scope, and all of them write into the
 * shared stateHolder.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Unless [repository] already holds a value, launches a refresh for every item every 20 seconds.
 */
class PollingCoroutine3 (
    private val items: List<NetShare>,
    private val repository: MutableState<DataSource?>,
    private val stateHolder: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Any?>,
) {
    suspend fun run(coroutineScope: CoroutineScope) {
                // The check is made only once, so a value set later does not stop the loop; only
                // cancelling the caller stops it.
                if (repository.value != null) return
                while (true) {
                    items.forEach { camera ->
                        coroutineScope.launch { ValueSaverCoroutine(stateHolder, camera)() }
                    }
                    // The wait does not wait for the launched jobs, so refreshes overlap if one
                    // takes over 20 seconds.
                    delay(20_000L)
                }
    }
}
