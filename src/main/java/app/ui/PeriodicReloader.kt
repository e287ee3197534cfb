package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Refreshes the state with a new list every three seconds. */
class PeriodicReloader(
    val context: Context,
    val state: androidx.compose.runtime.MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The first query comes after three seconds. The loop never exits by itself and ends only
        // when the coroutine is cancelled.
        delay(3000L)
        while (true) {
            state.value = queryEntries(context)
            delay(3000L)
        }
    }
}
