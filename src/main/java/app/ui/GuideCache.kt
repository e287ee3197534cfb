/*
 * Downloads program guide XML into a cache directory and turns it into per-channel programme
 * summaries, with two cache layers. fetchGuide keeps each guide file on disk for twelve hours and
 * replaces it only after a fresh download parses. loadProgramGuide walks the guide list, asking
 * each guide only for channels still missing, and keeps results in memory for two hours, holding
 * at most four entries. Both methods are synchronized on the instance, and loadProgramGuide
 * reaches the network only through fetchGuide.
 */
package app.ui

import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

class GuideCache(val cacheDir: File) {
    private val clock: () -> Long = Clock
    private val downloader: (String, File) -> Unit = Companion::download
    /**
     * Insertion-ordered map from a guides-and-channels key to the load time in seconds and its
     * summary.
     */
    val cache = LinkedHashMap<String, Pair<Long, GuideSummary>>()

    /**
     * Includes the hex hash of the link, so changing a guide's link gives a new file rather than
     * reusing the old one.
     */
    fun guideFile(guide: GuideLink): File = File(cacheDir, "guide-${guide.id}-${Integer.toHexString(guide.link.hashCode())}.xml")

    @Synchronized
    @Throws(DownloadException::class)
    fun fetchGuide(guide: GuideLink, force: Boolean): File {
        val file = guideFile(guide)
        // Unless forced, a file modified less than 12 hours (43,200,000 ms) ago is returned
        // without any download.
        if (!force && file.isFile && clock() - file.lastModified() < 12L * 3600 * 1000) return file
        cacheDir.mkdirs()
        // The download lands in a temp file first, so a partial or unreadable download does not
        // replace the cached guide.
        val tmp = File(cacheDir, "incoming-${guide.id}.tmp")
        try {
            downloader(guide.link, tmp)
            // Parses the download with an empty channel list before it is moved into place, so a
            // parse failure leaves the cached file untouched.
            CameraSaver.parseGuide(tmp, emptyList(), 0, 0)
            // If renaming fails, the bytes are copied instead. The temp file is deleted in finally
            // either way.
            file.delete(); if (!tmp.renameTo(file)) tmp.copyTo(file, overwrite = true)
            file.setLastModified(clock())
        } catch (e: DownloadException) {
            // A failed download is ignored when an older copy exists, returning the stale file.
            // With no copy, the error propagates.
            if (!file.isFile) throw e
        } finally { tmp.delete() }
        return file
    }

    @Synchronized
    fun loadProgramGuide(guides: List<GuideLink>, channels: List<FreeChannel>, force: Boolean): GuideSummary {
        val now = clock() / 1000
        // Joins every guide link, then the channel count and a 31-based fold of channel cache
        // keys, so the same guides with a different channel set get their own entry.
        val key = guides.joinToString("\n") { it.link } + "\n${channels.size} ${channels.fold(0) { h, ch -> h * 31 + ch.cacheKey().hashCode() }}"
        // Reuses a summary younger than two hours (7200 s) unless forced.
        cache[key]?.let { (at, cached) -> if (!force && now - at < 2 * 3600) return cached }
        val programs = HashMap<String, List<IptvProgramme>>()
        var usedGuides = 0; var lastError: String? = null
        for (guide in guides) {
            // Each guide is asked only for channels that no earlier guide supplied. The loop stops
            // once every channel has programmes.
            val missing = channels.filter { it.cacheKey() !in programs }
            if (missing.isEmpty()) break
            try {
                // Window in seconds runs from three hours before to 36 hours after now. For
                // example, at now = 100000 it is 89200 to 229600.
                programs.putAll(CameraSaver.parseGuide(fetchGuide(guide, force), missing, now - 3 * 3600, now + 36 * 3600))
                usedGuides++
            } catch (e: DownloadException) { lastError = e.message }
        }
        // The error is reported only when no guide succeeded.
        val summary = GuideSummary(programs, channels.size, lastError.takeIf { usedGuides == 0 })
        cache.remove(key)
        // Removing the key first moves it to the end, so eviction drops the oldest entries. A run
        // whose every attempted guide failed is not cached, so the next call retries.
        if (lastError == null || usedGuides > 0) { cache[key] = now to summary; while (cache.size > 4) cache.remove(cache.keys.first()) }
        return summary
    }

    companion object {
        /**
         * The client is created on first download from BackgroundTask.LONG_TIMEOUT_CLIENT().
         */
        val ioScope: Lazy<OkHttpClient> = lazy { BackgroundTask.LONG_TIMEOUT_CLIENT() as OkHttpClient }

        fun download(address: String, destination: File) {
            if (!StreamingCatalog.isValidUrl(address)) throw DownloadException("That isn't a web address.")
            try {
                ioScope.value.newCall(Request.Builder().url(address).header("User-Agent", "ControlyTV/1.0").build()).execute().use { response ->
                    if (!response.isSuccessful) throw DownloadException("The guide's server answered ${response.code}.")
                    val body = response.body ?: throw DownloadException("The guide was empty.")
                    body.source().inputStream().use { input ->
                        destination.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var total = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                total += read
                                // Stops past 40,000,000 bytes while streaming. The partial temp
                                // file is deleted by fetchGuide's finally.
                                if (total > 40_000_000) throw DownloadException("That guide is too big. Use one for a single country.")
                                output.write(buffer, 0, read)
                            }
                        }
                    }
                }
            } catch (_: IOException) {
                // Network failures surface as DownloadException, the type fetchGuide catches.
                throw DownloadException("Couldn't get the guide. Check the address and that you're online.")
            }
        }
    }
}
