package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun delayedStatusUpdate(
    model: StatusModel,
    target: HaEntity,
    stream: Boolean,
    seconds: Int?
) {
    // A StatusException from the job or from refresh becomes the error text. Other exceptions
    // propagate.
    try {
        withContext(Dispatchers.IO) {
            StatusJob(model, target, stream, seconds).invoke(Unit)
        }
        delay(600L)
        model.refresh()
    } catch (t: StatusException) {
        // A null message is stored as an empty string.
        model.errorMessage.value = t.message.orEmpty()
    }
}
