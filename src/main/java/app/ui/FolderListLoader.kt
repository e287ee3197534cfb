package app.ui

import java.io.File

/** Lists what is in [path]: for a local folder its visible entries, sorted; for a share
 *  what the share reports. Failures come back as an empty list with a message. */
class FolderListLoader(private val source: DataSource, private val path: String?) {
    suspend fun load(): PathResult {
        try {
            val localPath = path
            if (source is FileSource && localPath != null) {
                // listFiles gives null when the path is not a readable folder, and that becomes an
                // empty list. Names starting with "." are left out.
                val files = java.io.File(localPath).listFiles()?.filter { !it.name.startsWith(".") } ?: emptyList()
                val entries = files.map { f ->
                    NamedPlace(f.name, mediaTypeOf(f.name, f.isDirectory), source, f.path)
                }.sortedWith(compareBy({ it.kind != PlaceKind.Folder }, { it.name.lowercase() }))
                return PathResult(entries)
            } else if (source is ShareProvider && localPath != null) {
                val files = listRecordedFiles(source.share, localPath)
                val entries = files.map { f ->
                    NamedPlace(f.name, mediaTypeOf(f.name, f.enabled), source, f.url)
                }
                return PathResult(entries)
            }
            // Any other source, or a null path, gives an empty list with no message.
            return PathResult(emptyList<NamedPlace>())
        } catch (e: Exception) {
            // Any exception, including one from listRecordedFiles, gives an empty list with this
            // message instead of throwing.
            return PathResult(emptyList<NamedPlace>(), "Couldn't open this folder. Check the NAS or PC is on and the details are right.")
        }
    }
}
