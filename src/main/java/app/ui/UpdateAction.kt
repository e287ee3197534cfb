/*
 * Starts an update from a UI action. First it syncs the settings into the shared state holders and
 * shows "Updating..." in messageState. Then it launches UpdateTask on scope, so the update runs
 * after invoke returns.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdateAction(
    private val scope: CoroutineScope,
    private val model: Preferences,
    private val sourceState: DdnsConfig,
    private val statusState: MutableState<String>,
    private val loadingState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val dataState: MutableState<String>,
    private val selectionState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val progressState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // This call runs synchronously, so its state changes are made before the message is set
        // and before the task starts.
        GuideParser2.syncSettings(model, sourceState, scope, statusState, loadingState, errorState, dataState, selectionState, filterState, progressState)
        messageState.value = "Updating..."
        // UpdateTask gets only the loading, status and message states, so it receives none of the
        // other holders.
        scope.launch(block = UpdateTask(model, context, loadingState, statusState, messageState))
    }
}
