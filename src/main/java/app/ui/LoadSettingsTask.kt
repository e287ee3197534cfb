/*
 * Replaces targetState's value with the camera list ControlyHub loads for the given context.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

class LoadSettingsTask(
    private val context: Context,
    private val targetState: MutableState<List<*>>,
) {

    suspend fun run() {
        targetState.value = ControlyHub.loadCameraList(context)
    }
}
