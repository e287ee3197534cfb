package app.ui

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

internal class GuardedInvoker(
    private val loader: suspend (Any?) -> String,
    private val action: Any?,
) {
    suspend operator fun invoke(state: MutableState<String>) {
        // Loads only while the state is still blank; any failure leaves an empty text.
        if (!state.value.isBlank()) return
        // Failure leaves the state blank, so a later call retries the load.
        state.value = try {
            loader(action)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ""
        }
    }
}
