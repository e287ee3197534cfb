package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Copies the network pictures now (TaskLambda kind 2, "Copy the pictures now"): runs the sync, which
 * leaves its outcome in [NetworkPictureSync.statusText], then calls [onDone].
 */
class CopyTask(private val context: Context, private val onDone: () -> Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NetworkPictureSync.syncNetworkPictures(context, Preferences(context))
        onDone()
    }
}
