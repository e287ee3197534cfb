/*
 * Loads text on the IO dispatcher through GuideAdder and stores it in resultState. The stored
 * value is either the task's String result, possibly null, or the DownloadException message, which
 * is empty when the exception carries none. Any other exception propagates and leaves resultState
 * unchanged.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadErrorCoroutine(
    private val context: Context,
    private val store: Preferences,
    private val loadState: MutableState<*>,
    private val resultState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cell = resultState
        val text = try {
            withContext(Dispatchers.IO, GuideAdder(context, store, loadState, null) as suspend CoroutineScope.() -> Any?) as String?
        } catch (err: DownloadException) {
            err.message ?: ""
        }
        cell.value = text
    }
}
