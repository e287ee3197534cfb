package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads every source that isn't cached yet; a source that fails leaves its name and error in `message`. */
internal class CacheClearer(
    private val db: List<FreeSource>,
    private val message: MutableState<String?>,
    private val conn: Context,
    private val repo: FreeTvConfig,
    private val context: String,
) {
    suspend fun run() {
        message.value = null
        // Already-cached ids are skipped, so a rerun loads only what is missing.
        db
            .filter { it.id !in FreeTvManager.sessionCache }
            .forEach { db ->
            try {
                FreeTvManager.sessionCache[db.id] =
                    withContext(Dispatchers.IO) { PlaylistLoader(conn, repo, db, context, null).invokeSuspend(Unit) as List<FreeChannel> }
            } catch (e: DownloadException) {
                // The loop continues. `message` keeps only the last failure, and other exception
                // types stop the loop.
                message.value = "${db.name}: ${e.message}"
            }
        }
    }
}
