package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveStateTask(
    private val store: IptvConfig,
    private val statusOutput: x.T_2
) {
    suspend fun run() {
        try {
            // The collection runs on the IO dispatcher, not on the caller's thread.
            val sources = withContext(Dispatchers.IO, CollectCoroutine(store))
            statusOutput.setValue("Saved. $sources")
        } catch (err: DataException) {
            // A null message leaves just the prefix; other exceptions propagate.
            statusOutput.setValue(
                "Saved, but: " +
                    (err.message ?: "")
            )
        }
    }
}
