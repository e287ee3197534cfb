package app.ui

import java.io.File
import java.util.UUID
import okhttp3.OkHttpClient

/** Prefix that marks a source id as one of your own lists; also names that list's stored file. */
private const val OWN_PREFIX = "own-"

/** Imported playlists larger than this many bytes are refused. */
private const val MAX_IMPORT_BYTES = 8_000_000

/** A cached download older than this is fetched again. */
private const val MAX_AGE_MS = 12L * 60 * 60 * 1000

/**
 * Gets the channels of each channel list, the built-in ones ([StreamingCatalog]) or one of your
 * own ([FreeTvConfig.own]), downloading it only when the cached copy is missing or older than
 * [MAX_AGE_MS]. When the download fails, an older cached copy is used instead.
 */
class PlaylistStore(
    val cacheDir: File,
) {
    /**
     * Both the freshness check and the stamp written after a download read this clock, so a copy's
     * age is always measured against the same time source.
     */
    private val now: () -> Long = { System.currentTimeMillis() }

    private val downloader: (String) -> String = PlaylistFetcher::fetchPlaylist

    /**
     * The channels of one channel list, fetching it if there's no copy, the copy has gone stale,
     * or [forceRefresh] is set.
     */
    fun loadChannels(
        config: FreeTvConfig,
        sourceId: String,
        country: String,
        forceRefresh: Boolean,
    ): List<FreeChannel> {
        // An own list matches when the source id is the prefix plus its id: "own-abc" picks the
        // list with id "abc".
        val own = config.own.firstOrNull { "$OWN_PREFIX${it.id}" == sourceId }
        val builtIn = StreamingCatalog.sources.any { it.name == sourceId }
        // A list with no link skips the cache and age check and is parsed with the built-in flag
        // off.
        if (own?.hasNoLink() == true) {
            // Your own file is stored on this device rather than fetched.
            val text =
                runCatching { ownPlaylistFile(own.id).readText() }.getOrNull()
                    ?: throw DownloadException("The copy of that playlist file is missing. Add it again.", 0)
            return PlaylistParser.parsePlaylist(text, false)
        }
        // A built-in source counts only while its name is in config.lists; otherwise an own link
        // is tried.
        val source =
            StreamingCatalog.sources.firstOrNull { it.name == sourceId && sourceId in config.lists }
        val url =
            source?.onResult?.invoke(country)
                ?: own?.link?.takeIf { it.isNotEmpty() }
                ?: throw DownloadException("That channel list isn't switched on.", 0)
        // The url's hash is in the name, so a new country or link gets its own file and never
        // reuses the old copy.
        val cache = File(cacheDir, "cache-$sourceId-${Integer.toHexString(url.hashCode())}.m3u")

        // MAX_AGE_MS is 12 × 60 × 60 × 1000 = 43,200,000 ms, i.e. twelve hours.
        val fresh = cache.isFile && (now() - cache.lastModified()) < MAX_AGE_MS
        if (!forceRefresh && fresh) {
            return PlaylistParser.parsePlaylist(cache.readText(), builtIn)
        }

        val text =
            try {
                downloader(url)
            } catch (e: DownloadException) {
                // On a failed download any existing copy is used, however old. Only
                // DownloadException is caught here.
                if (cache.isFile) {
                    return PlaylistParser.parsePlaylist(cache.readText(), builtIn)
                }
                throw e
            }

        val parsed = PlaylistParser.parsePlaylist(text, builtIn)
        // Checked before caching, so an empty download never overwrites a good copy.
        if (parsed.isEmpty()) throw DownloadException("There were no channels in that playlist.", 0)

        // Caching is a convenience; a failure to write the copy is ignored.
        runCatching {
            cacheDir.mkdirs()
            cache.writeText(text)
            // Stamped with now() rather than the file system's time, so the age check compares
            // like with like.
            cache.setLastModified(now())
        }

        return parsed
    }

    /**
     * Stores a playlist you brought yourself, rather than one fetched from an address, and returns
     * its new source together with the number of channels found. Refused past [MAX_IMPORT_BYTES].
     */
    fun importPlaylist(
        suggestedName: String,
        text: String,
    ): Pair<OwnPlaylist, Int> {
        // The limit counts UTF-8 bytes, not characters, so non-ASCII text reaches it sooner.
        if (text.toByteArray(Charsets.UTF_8).size > MAX_IMPORT_BYTES) {
            throw DownloadException("That file is too big to be a playlist.", 0)
        }
        // The same parse the list itself is about to get, so we count what'll show, not the lines.
        val found = PlaylistParser.parsePlaylist(text, kidsSafe = false).size
        if (found == 0) throw DownloadException("That file has no channels with web addresses in it.", 0)
        val id = UUID.randomUUID().toString()
        // Trimmed, cut to 60 characters; a blank name becomes "My playlist".
        val name = suggestedName.trim().take(60).ifEmpty { "My playlist" }
        // The link stays empty because the text is kept in ownPlaylistFile(id).
        val source = OwnPlaylist(id, name, "")
        cacheDir.mkdirs()
        ownPlaylistFile(id).writeText(text)
        return Pair(source, found)
    }

    /** Where your own lists' files live, one per list. */
    fun ownPlaylistFile(id: String) = File(cacheDir, "$OWN_PREFIX${id}.m3u")

    companion object {
        val ioScope: OkHttpClient by lazy { BackgroundTask.MEDIUM_TIMEOUT_CLIENT() as OkHttpClient }
    }
}
