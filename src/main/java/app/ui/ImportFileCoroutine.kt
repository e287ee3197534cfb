/*
 * Runs PlaylistImportTask on the IO dispatcher, records the imported OwnPlaylist with
 * FreeTvManager.saveHistory, and writes a status line to outputState. DownloadException and
 * IOException become messages; any other exception leaves run without touching outputState.
 */
package app.ui

import androidx.compose.runtime.MutableState

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportFileCoroutine(
    val prefs: Preferences,
    val romFile: File,
    val context: Context,
    val outputState: MutableState<Any?>,
) {
    suspend fun run() {
        val result: String = try {
            val (finalSource, finalAdded) = withContext(Dispatchers.IO) {
                PlaylistImportTask(context, romFile).invoke()
            }
            val source = finalSource as OwnPlaylist
            val added = (finalAdded as Number).toInt()
            FreeTvManager.saveHistory(prefs, source)
            "Added ${source.name}: $added channels."
        } catch (e: DownloadException) {
            // A DownloadException with no message shows an empty string.
            e.message ?: ""
        } catch (e: IOException) {
            "That file couldn't be read."
        }
        outputState.value = result
    }
}
