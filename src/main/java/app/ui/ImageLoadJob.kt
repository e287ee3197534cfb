/*
 * Shows pictures one at a time in a Compose state, forever, from a coroutine, changing every
 * delaySeconds. With preload set, FileFilter2 splits the paths on the IO dispatcher into recent
 * files and the rest, and the recent files play first. Otherwise every path plays in list order. A
 * disabled job or an empty list clears the state and returns.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Shows the pictures one after another in [resultState], every [delaySeconds] seconds.
 */
class ImageLoadJob(
    val enabled: Boolean,
    val paths: List<Any?>,
    val resultState: MutableState<Any?>,
    val preload: Boolean,
    val delaySeconds: Int,
    val quality: Float,
) {
    suspend fun run() {
        if (!enabled || paths.isEmpty()) {
            resultState.value = null
            return
        }
        val (recent, regular) = if (preload) {
            withContext(Dispatchers.IO, FileFilter2(paths as List<File>, null) as suspend CoroutineScope.() -> Pair<List<File>, List<Any?>>)
        } else {
            emptyList<File>() to paths
        }
        val files = recent + regular
        // Starts with the first recent picture, else at a random one
        var index = if (recent.isNotEmpty()) 0 else Random.nextInt(paths.indices)
        while (true) {
            // index % files.size wraps the counter, so after the last file the cycle starts again
            // at the first one.
            val thumbnail = ThisDayThumbnail(files[index % files.size] as File, quality, preload)
            // A null thumbnail leaves the previous picture on screen rather than blanking it.
            if (thumbnail != null) {
                resultState.value = thumbnail
            }
            index += 1
            delay(delaySeconds * 1_000L)
        }
    }
}
