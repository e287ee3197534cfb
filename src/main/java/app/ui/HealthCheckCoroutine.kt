package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The Health check screen's "run" job: builds the report off the main thread, puts it in
 * [result] and clears [busy] however it ends.
 */
class HealthCheckCoroutine(
    private val context: Context,
    private val result: MutableState<Any?>,
    private val busy: MutableState<Any?>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            result.value = withContext(Dispatchers.IO) { HealthReport.buildReport(context, Preferences(context)) }
        } finally {
            busy.value = false
        }
    }
}
