package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataLoader(
    private val source: ContentRepository,
    private val target: MediaKind
) {
    suspend fun load(): Any? {
        // Read on the calling thread; only the categories call runs on IO.
        val dataSource = source.remote
        return withContext(Dispatchers.IO) { dataSource.categories(target) }
    }
}
