package app.ui

import android.content.Context
import java.io.File

/** Imports a playlist file under its file name; files too large to be a playlist are refused. */
class PlaylistImportTask(private val context: Context, private val file: File) {
    suspend operator fun invoke(): Pair<OwnPlaylist, Int> {
        // Files over 8,000,000 bytes are refused before anything is read.
        if (file.length() > 8_000_000) throw DownloadException("That file is too big to be a playlist.")
        return FreeTvManager.getFileCache(context).importPlaylist(file.name.substringBeforeLast(".", file.name), file.readText())
    }
}
