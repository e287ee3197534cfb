package app.ui

import x.T_2

class StationLoadJob(
    private val source: T_2<List<HomeItem>>,
    private val target: T_2<List<HomeItem>>,
) {
    suspend fun run() {
        EventBus.queue.collect { current ->
            val populated = populateGroups(source.value, target.value)
            // Only a different list instance is written back to the queue.
            if (populated !== current) {
                EventBus.queue.value = populated
            }
        }
    }
}
