package app.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Fills a blank produced value with the cached value for the item, loading it off the main thread
 * when it is not cached yet.
 */
class ProfileLookup(private val browser: ContentRepository, private val item: IptvItem) {
    suspend operator fun invoke(cell: ProduceStateScope<String>) {
        // A value that is already filled is kept and never reloaded.
        if (cell.value.isBlank()) {
            val remote = browser.remote
            val id = item.id
            // A cached name is used directly; on a miss, the name is loaded on the IO dispatcher.
            cell.value = ((remote.cache as ConcurrentHashMap<*, *>)[id] as String?)
                ?: withContext(Dispatchers.IO, SeriesCoverLoader(remote, id, null) as suspend CoroutineScope.() -> String)
        }
    }
}
