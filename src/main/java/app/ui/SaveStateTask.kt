/*
 * Runs CollectCoroutine over the store on the IO dispatcher and reports the outcome in
 * statusOutput. Success prints "Saved." with the result; a DataException prints its message after
 * "Saved, but:".
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveStateTask(
    private val store: IptvConfig,
    private val statusOutput: androidx.compose.runtime.MutableState<in String>
) {
    suspend fun run() {
        try {
            val sources = withContext(Dispatchers.IO, CollectCoroutine(store))
            statusOutput.value = "Saved. $sources"
        } catch (err: DataException) {
            statusOutput.value = (
                "Saved, but: " +
                    (err.message ?: "")
            )
        }
    }
}
