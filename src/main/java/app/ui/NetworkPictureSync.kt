package app.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File

object NetworkPictureSync {
    /** Photo extensions we'll fetch; anything else in the folder is ignored. */
    val imageExtensions = setOf("jpg", "jpeg", "png", "webp")

    /**
     * Volatile so readers on other threads see the latest value. It is set only after a sync
     * finishes without an exception.
     */
    @Volatile
    var lastSyncMillis = 0L
        private set

    /** Human-readable status of the last sync. */
    var statusText by mutableStateOf("")

    /**
     * Mirrors the configured folder of the chosen network share into
     * [Context.getFilesDir]/photos as `net_<file>` entries. Only new or
     * changed files are downloaded; files that left the share are removed.
     *
     * Blocking; call from a background thread.
     * @return a short status line describing the outcome
     */
    fun syncNetworkPictures(context: Context, prefs: Preferences): String {
        val settings = prefs.getSettings()
        val dir = File(context.filesDir, "photos").apply { mkdirs() }
        val share = prefs.getNetShares().firstOrNull { it.id == settings.photoShareId }
        // This is the snapshot of local net_ files taken before any download. Only these are
        // candidates for removal. A null listing counts as empty.
        val existing = dir.listFiles()?.filter {
            it.isFile && it.name.startsWith("net_")
        }.orEmpty()

        // When no share matches the configured id, every mirrored picture is deleted.
        if (share == null) {
            for (f in existing) ControlyHub.deletePhoto(context, f.name)
            return "Network pictures are off.".also { statusText = it }
        }
        val wanted = HashSet<String>()
        val entries = try {
            // For example, " /Family\Trip/ " becomes "Family/Trip", and "Family/Trip/" is appended
            // to the share URL.
            val folder = settings.photoFolder.trim().trim('/', '\\').replace('\\', '/')
            val url = share.toSmbUrl() + (if (folder.isEmpty()) "" else "$folder/")
            FolderRequest(url, credentialsFor(share)).listEntries()
                .filter {
                    // This skips empty files and files over 20 MiB (20 × 1024 × 1024 bytes). At
                    // most 100 of the remaining files are kept.
                    !it.info().isDirectory &&
                        it.fileName().substringAfterLast('.', "").lowercase() in imageExtensions &&
                        it.info().size in 1..20971520
                }
                .take(100)
        } catch (e: Exception) {
            return "Couldn't read the network folder: ${e.message ?: "no reply"}".also { statusText = it }
        }
        var downloaded = 0
        try {
            for (entry in entries) {
                // For example, "My photo (1).jpg" becomes "net_My_photo__1_.jpg". Remote names
                // that clean to the same string share one local file.
                val name = "net_" +
                    entry.fileName().replace(Regex("[^A-Za-z0-9._-]"), "_")
                // The name is recorded before the size check, so unchanged files survive the
                // cleanup below.
                wanted += name
                val dest = File(dir, name)
                // Same name and size: the local copy is kept.
                if (dest.isFile && dest.length() == entry.info().size) continue
                // The file is written under a .part name and renamed at the end. A leftover .part
                // file starts with net_ but is never wanted, so the next completed sync removes
                // it.
                val tmp = File(dir, "$name.part")
                entry.open().use { stream -> tmp.outputStream().use { stream.copyTo(it) } }
                tmp.renameTo(dest)
                downloaded++
            }
            // Files that left the share: drop their local copies too.
            for (f in existing) if (f.name !in wanted) ControlyHub.deletePhoto(context, f.name)

            lastSyncMillis = System.currentTimeMillis()
            // The first count covers all listed pictures. The second covers only those downloaded
            // in this run.
            val msg = "Synced ${wanted.size} pictures from ${share.name} ($downloaded new)."
            return msg.also { statusText = it }
        } catch (e: Exception) {
            return "Couldn't read the network folder: ${e.message ?: "no reply"}".also { statusText = it }
        }
    }
}
