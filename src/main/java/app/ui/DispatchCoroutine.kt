package app.ui

import androidx.compose.runtime.MutableState
import app.flow.StateCollector

/** Collects [remoteEvents] into the given states. A shared flow never completes, so [run] never returns. */
class DispatchCoroutine(
    private val status: MutableState<String>,
    private val ok: MutableState<Boolean>,
    private val command: MutableState<String>,
) {
    suspend fun run(): Nothing {
        // Returns only by throwing, for example when the calling coroutine is cancelled.
        remoteEvents.collect(StateCollector(status, ok, command, 1))
    }
}
