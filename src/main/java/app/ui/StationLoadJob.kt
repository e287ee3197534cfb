/*
 * Collects EventBus.queue for as long as the coroutine runs, rebuilding groups from source and
 * target on each emission.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StationLoadJob(
    private val source: MutableState<List<HomeItem>>,
    private val target: MutableState<List<HomeItem>>,
) {
    suspend fun run() {
        EventBus.queue.collect { current ->
            val populated = populateGroups(source.value, target.value)
            // Writing the queue triggers collect again, so only a new instance is written back.
            // Returning the same list stops the cycle.
            if (populated !== current) {
                EventBus.queue.value = populated
            }
        }
    }
}
