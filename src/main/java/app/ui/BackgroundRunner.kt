package app.ui

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Box art addresses found so far ("" for none), by "system|exact name|title", so each game is looked up once. */
object BackgroundRunner {
    val cache = ConcurrentHashMap<String, String>()

    /**
     * Finds the box art address of [request] (BoxartLookup, "" when there is none) on the IO
     * dispatcher, since the look-up makes network requests.
     */
    suspend fun runInBackground(request: BoxartRequest): String =
        withContext(Dispatchers.IO) { BoxartLookup(request).fetch() }
}
