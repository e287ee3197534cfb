/*
 * Runs switchLight on the IO dispatcher and then, back on the caller's context, stores the success
 * flag in viewModel.last and sets viewModel.muted to false. When showToast is set, it also shows
 * any problem text as a long toast.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveResultCoroutine(
    private val viewModel: RemoteKeyHandler,
    private val showToast: Boolean,
    private val context: Context,
    private val prefs: Preferences,
    private val stationId: String
) {
    suspend fun save() {
        val result = withContext(
            Dispatchers.IO,
            { switchLight(showToast, prefs, stationId) }
        )

        viewModel.last.value = result.success
        (viewModel.muted as MutableState<Any?>).value = false

        if (showToast) {
            // An empty problem string shows no toast.
            result.problem.takeIf { it.isNotEmpty() }?.let { message ->
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
