/*
 * Sends a control command for one entity on the IO dispatcher, pauses 600 ms, then refreshes the
 * model; on HaException, the error message replaces model.items instead.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun delayedStatusUpdate(
    model: ListViewModel,
    target: HaEntity,
    stream: Boolean,
    seconds: Int?
) {
    try {
        withContext(Dispatchers.IO) {
            HomeAssistantApi.controlEntity(model.repository, target.id, stream, seconds)
        }
        delay(600L)
        model.refresh()
    } catch (t: HaException) {
        model.items.value = t.message.orEmpty()
    }
}
