/*
 * Suspend task that runs GameCopyContinuation, built from the stored prefs, transcript and
 * context, on Dispatchers.IO.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads a string on the IO dispatcher and stores it in [cont]. */
class FetchStringCoroutine(
    private val context: Context,
    private val prefs: Preferences,
    private val transcript: DocumentReference,
    private val cont: MutableState<String>
) {
    suspend fun run() {
        // cont is written in also after withContext returns, so on the caller's dispatcher rather
        // than IO; a non-String result throws ClassCastException and leaves cont unchanged.
        withContext(
            Dispatchers.IO,
            GameCopyContinuation(prefs, transcript, null, context) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?
        ).also { cont.value = it as String }
    }
}
