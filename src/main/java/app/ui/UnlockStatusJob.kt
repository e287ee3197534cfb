/*
 * Runs RepositoryLookupJob with a null third argument on the IO dispatcher, shows its text in
 * message, then clears busy.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UnlockStatusJob(
    source: Licence,
    pending: MutableState<String>,
    message: MutableState<String>,
    busy: MutableState<Boolean>
) {
    val source: Licence
    val pending: MutableState<String>
    val message: MutableState<String>
    val busy: MutableState<Boolean>
    suspend fun run() {
        // A null result becomes the unlock thanks text; if the lookup throws, message and busy
        // keep their values.
        val text = withContext<String?>(Dispatchers.IO, RepositoryLookupJob(this.source, this.pending, null) as suspend CoroutineScope.() -> String?)
            ?: "Unlocked. Thank you."
        this.message.value = text
        this.busy.value = false
    }
    init {
        this.source = source
        this.pending = pending
        this.message = message
        this.busy = busy
    }
}
