package app.ui

import com.hierynomus.msfscc.FileAttributes

class FolderRequest(
    val url: String,
    val store: SmbAccount,
    var cache: ShareFileInfo?,
) {
    val key = parseSmbAddress(url)

    constructor(url: String, store: SmbAccount) : this(url, store, null)

    /**
     * Drops [cache] and loads it again. Returns false when that fails with a "was not found." message
     * that does not mention "Bad network name"; every other failure is rethrown.
     */
    fun tryConnect(): Boolean =
        try {
            // Clearing the cache first makes loadCache fetch a fresh snapshot instead of returning
            // the old one.
            cache = null
            loadCache()
            true
        } catch (error: WrappedIoException) {
            val msg = error.message.orEmpty()
            if (msg.endsWith("was not found.") && !msg.contains("Bad network name")) false else throw error
        }

    /**
     * The first call fetches and stores the snapshot; later calls reuse it until tryConnect clears
     * it.
     */
    fun loadCache(): ShareFileInfo = cache ?: (SmbConnector.runOnShare(key, store, FolderTask(this, 1)) as ShareFileInfo).also { cache = it }

    fun getDeviceInfo(): SourceInputStream {
        val buffer = SmbConnector.runOnShare(key, store, FolderTask(this, 5)) as ReadAheadBuffer
        return SourceInputStream(buffer)
    }

    fun getBaseUrl(): String {
        val trimmed = url.trim('/')
        var name = trimmed.substringAfterLast('/', trimmed)
        if (url.endsWith("/")) name += "/"
        return name
    }

    fun listServices(): List<UrlEntry> = listEntries().map { UrlEntry(it.fileName(), it.url, it.info().isDirectory) }

    fun listEntries(): List<ShareInputOpener> {
        var baseUrl = url
        // The listing always gets a url ending in exactly one added slash.
        if (!baseUrl.endsWith("/")) baseUrl += "/"
        @Suppress("UNCHECKED_CAST")
        return SmbConnector.runOnShare(key, store) { share ->
            // Each entry but "." and ".." is named after its file; folders get a trailing slash.
            share.list(key.path).filter { it.fileName != "." && it.fileName != ".." }.map {
                val dir = it.fileAttributes and FileAttributes.FILE_ATTRIBUTE_DIRECTORY.value != 0L
                ShareInputOpener(baseUrl + it.fileName + if (dir) "/" else "", store,
                    ShareFileInfo(it.endOfFile, it.lastWriteTime.toEpochMillis(), dir))
            }
        } as List<ShareInputOpener>
    }
}
