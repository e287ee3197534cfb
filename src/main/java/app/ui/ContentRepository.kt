/*
 * Keeps the IPTV catalogue (categories, channel, film and series lists, episodes, guide and film
 * details) in Compose state maps, filling each from memory, then a stored copy in sPrefs, then the
 * remote client. Most lists go through fetchWithCache, which trusts memory only while fetchTimes
 * says it is within the TTL, prefers a fresh non-empty stored copy, and falls back to any stored
 * copy when the fetch fails. The guide and film details repeat this layering with their own
 * checks. fetchCached keeps whole libraries per kind in resultCache for category filtering and
 * search, and clear forgets chosen caches along with every fetch time.
 */
package app.ui

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import app.iptv.IptvClient
import app.storage.sPrefs
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class ContentRepository(
    val remote: IptvClient,
    private val store: sPrefs,
) {
    val categories = mutableStateMapOf<String, List<IptvCategory>>()
    val channels = mutableStateMapOf<String, List<IptvChannel>>()
    val movies = mutableStateMapOf<String, List<IptvItem>>()
    val series = mutableStateMapOf<String, List<IptvItem>>()
    val seriesEpisodes = mutableStateMapOf<String, List<IptvEpisode>>()
    val epg = mutableStateMapOf<String, List<IptvProgramme>>()
    val vodInfo = mutableStateMapOf<String, IptvMovieInfo>()
    /** How far each film has been watched, from the continue-watching list. */
    val watchHistory = WatchHistory

    /**
     * runSafely clears this on success and sets it on a DataException; loadEpg and loadVodInfo
     * also set it on any other error but never clear it.
     */
    private val errorMessage = mutableStateOf<String?>(null)

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; a value of zero or less makes isFresh always false.
     */
    var cacheTtl: Long = 24 * 60 * 60 * 1000L
    var epgTtl: Long = 24 * 60 * 60 * 1000L

    /**
     * Keyed by store key, such as "cat_Live", holding the time in ms that the list was last put
     * into memory.
     */
    private val fetchTimes = HashMap<String, Long>()
    private val resultCache = HashMap<String, Pair<Long, List<IptvHit>>>() // kind name -> (fetch time in ms, items)

    val lastError: String?
        get() = errorMessage.value

    /**
     * Only DataException is caught, so cancellation and any other exception pass to the caller; a
     * null result also stands for a fetch that returned null.
     */
    private suspend fun <T> runSafely(block: suspend () -> T): T? {
        return try {
            val result = block()
            errorMessage.value = null
            result
        } catch (error: DataException) {
            errorMessage.value = error.message
            null
        }
    }

    /**
     * A key never fetched counts as time 0, so it is stale for any TTL below the current epoch
     * time in ms.
     */
    fun isFresh(ttl: Long, key: String): Boolean {
        if (ttl > 0L) {
            val fetchedAt = fetchTimes[key] ?: 0L
            if (System.currentTimeMillis() - fetchedAt < ttl) return true
        }
        return false
    }

    suspend fun <T> fetchWithCache(
        cache: MutableMap<String, List<T>>,
        cacheKey: String,
        storeKey: String,
        encode: (List<T>) -> String,
        decode: (String) -> List<T>?,
        fetch: suspend () -> List<T>?,
    ) {
        // Memory is used only when it both holds the key and was filled within cacheTtl.
        if (cache.containsKey(cacheKey) && isFresh(cacheTtl, storeKey)) return

        // A non-empty stored copy within the TTL wins; otherwise fetch, falling back to any stored copy
        val stored = store.readIfFresh(cacheTtl, storeKey)?.let(decode)?.takeIf { it.isNotEmpty() }
        // An empty fetched list is still kept and written; the final stored read ignores age, so
        // an expired copy is shown when the network fails.
        val list = stored
            ?: runSafely { fetch() }?.also { store.write(storeKey, encode(it)) }
            ?: store.read(storeKey)?.let(decode)

        // When every source gives null, the old memory entry and its time stay, so the next call
        // tries again.
        if (list != null) {
            cache[cacheKey] = list
            fetchTimes[storeKey] = System.currentTimeMillis()
        }
    }

    suspend fun refreshCategories(kind: MediaKind) {
        val prefKey = "cat_${kind.name}"
        fetchWithCache<IptvCategory>(
            cache = categories,
            cacheKey = kind.name,
            storeKey = prefKey,
            encode = ::categoriesToJson,
            decode = ::categoriesFromJson,
            fetch = { remote.categories(kind) },
        )
    }

    // ───── Item refresh & episodes ─────

    suspend fun refreshStreams(kind: MediaKind, categoryId: String) {
        // Each kind has its own map and store prefix, so one category id used in two kinds does
        // not collide in storage; clear removes these same prefixes.
        when (kind) {
            MediaKind.Live -> {
                val prefKey = "ch_$categoryId"
                fetchWithCache<IptvChannel>(
                    cache = channels,
                    cacheKey = categoryId,
                    storeKey = prefKey,
                    encode = ::channelsToJson,
                    decode = ::channelsFromJson,
                    fetch = { remote.channels(categoryId) },
                )
            }
            MediaKind.Movies -> {
                val prefKey = "mv_$categoryId"
                fetchWithCache<IptvItem>(
                    cache = movies,
                    cacheKey = categoryId,
                    storeKey = prefKey,
                    encode = ::itemsToJson,
                    decode = ::itemsFromJson,
                    fetch = { remote.streams(categoryId) },
                )
            }
            MediaKind.Series -> {
                val prefKey = "sr_c_$categoryId"
                fetchWithCache<IptvItem>(
                    cache = series,
                    cacheKey = categoryId,
                    storeKey = prefKey,
                    encode = ::seriesToJson,
                    decode = ::seriesFromJson,
                    fetch = { remote.series(categoryId) },
                )
            }
        }
    }

    suspend fun loadSeriesEpisodes(seriesId: String) {
        // Episodes never expire and clear leaves this map alone; a failed load stores nothing, so
        // it is retried.
        if (seriesEpisodes.containsKey(seriesId)) return
        runSafely { remote.fetchSeriesEpisodes(seriesId) }?.let { seriesEpisodes[seriesId] = it }
    }

    suspend fun loadEpg(streamId: String) {
        val prefKey = "epg_$streamId"
        // Programme times are compared in seconds; the buffer is 7,200 s.
        val now = System.currentTimeMillis() / 1000
        val timeBuffer = 2 * 60 * 60 // 2 hours grace

        // An empty result fetched within the last 10 minutes is not retried
        val memCache = epg[streamId]
        // 10 × 60 × 1000 = 600,000 ms. The next check accepts memory only while its last programme
        // ends more than two hours ahead and epgTtl has not run out.
        if (memCache != null && memCache.isEmpty() && isFresh(10 * 60 * 1000L, prefKey)) return

        // Intercept if memory cache is fresh and has usable data
        if (!memCache.isNullOrEmpty() && memCache.last().end > (now + timeBuffer) && isFresh(epgTtl, prefKey)) return

        // With now = 1,000,000 s, a stored list ending at 1,005,000 fails the 1,007,200 test and a
        // fresh fetch follows.
        val cachedList = store.readIfFresh(epgTtl, prefKey)?.parseJsonList { it.parseProgram() }
        if (!cachedList.isNullOrEmpty() && cachedList.last().end > (now + timeBuffer)) {
            epg[streamId] = cachedList
            fetchTimes[prefKey] = System.currentTimeMillis()
            return
        }

        // Cancellation is rethrown so the coroutine stops; any other failure leaves epgData null.
        val epgData = try { kotlinx.coroutines.withContext(Dispatchers.IO) { remote.epg(streamId, 8) } } catch (e: CancellationException) { throw e } catch (e: Throwable) { errorMessage.value = e.message; null }

        if (epgData != null) {
            epg[streamId] = epgData
            // Stored with the short keys t, s, e and d, matching title, start, end and
            // description.
            val cacheJson = JSONArray(epgData.map { JSONObject().put("t", it.title).put("s", it.start).put("e", it.end).put("d", it.description) })
            store.write(prefKey, cacheJson.toString())
            fetchTimes[prefKey] = System.currentTimeMillis()
        } else {
            // After a failure any stored copy replaces memory whatever its age, but fetchTimes is
            // not set, so the next call checks again.
            val stale = store.read(prefKey)?.parseJsonList { it.parseProgram() }
            if (stale != null) epg[streamId] = stale
        }
    }

    suspend fun loadVodInfo(vodId: String) {
        // Details held in memory never expire.
        if (vodInfo.containsKey(vodId)) return
        val healKey = "vod_$vodId"

        // optString yields an empty string for missing fields; a stored copy that fails to parse
        // falls through to the network.
        val info = store.readIfFresh(cacheTtl, healKey)?.let { json ->
            try {
                JSONObject(json).run { IptvMovieInfo(optString("p"), optString("t"), optString("y"), optString("r"), optString("d"), optString("g"), optString("dir"), optString("c")) }
            } catch (_: Throwable) { null }
        } ?: try { kotlinx.coroutines.withContext(Dispatchers.IO) { VodInfoFetcher(remote, vodId).fetch() } } catch (e: CancellationException) { throw e } catch (e: Throwable) { errorMessage.value = e.message; null }?.also { v ->
            store.write(healKey, JSONObject().put("p", v.poster).put("t", v.plot).put("y", v.year).put("r", v.rating).put("d", v.duration).put("g", v.genre).put("dir", v.director).put("c", v.cast).toString())
        }

        // A failed load stores nothing, so the next call retries.
        if (info != null) vodInfo[vodId] = info
    }

    // ───── Filtering & search ─────

    /** The whole library of one kind, read by StreamListLoader on the IO dispatcher. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun remoteItems(kind: MediaKind): List<IptvHit> = StateSyncCoroutine(this, kind)() as List<IptvHit>

    /**
     * "Refresh now" (Settings, RefreshSettings' CacheType by name): forgets the catalogue (categories
     * and the channel, film and series lists) or the guide, kept and stored, so each is fetched again
     * when next shown; "Logos" empties the picture cache.
     */
    fun clear(type: String) {
        when (type) {
            // Any type name other than Logos or Guide clears the catalogue.
            CacheType.Logos.name -> ImageCache.cache.evictAll()
            CacheType.Guide.name -> { epg.clear(); store.remove("epg_") }
            else -> { categories.clear(); channels.clear(); movies.clear(); series.clear(); resultCache.clear(); store.remove("cat_", "ch_", "mv_", "sr_c_") }
        }
        // Runs for every type, even Logos, so each list held in memory counts as stale for
        // fetchWithCache and loadEpg.
        fetchTimes.clear()
    }

    /**
     * What a film or episode handed on by its stream address (the search's and favourites' onPlayVod)
     * plays as: keyed as the catalogue keys it, "movie:" or "ep:" and its id (the file's name),
     * for its resume place, and named from the loaded lists. An episode of a loaded series is built
     * by buildEpisodeRequest, so the one after it plays next; its series is named [seriesName] where no loaded list names it
     * (a favourite series' page, which loads none).
     */
    fun vodItemFor(url: String, seriesName: String = ""): VodItem {
        // A URL ending in "/series/u/p/123.mkv" gives the id "123".
        val id = url.substringAfterLast('/').substringBeforeLast('.')
        // Every loaded episode list is searched and the first episode with this id wins.
        if ("/series/" in url) for ((seriesId, episodes) in seriesEpisodes) {
            val episode = episodes.firstOrNull { it.id == id } ?: continue
            val hit = resultCache[MediaKind.Series.name]?.second?.firstOrNull { it.id == seriesId }
            // The series is named from the loaded series lists first, then the search library,
            // then seriesName.
            val show = series.values.flatten().firstOrNull { it.id == seriesId } ?: IptvItem(seriesId, hit?.name ?: seriesName, poster = hit?.image ?: "")
            // Episodes are ordered by season, then by number.
            return buildEpisodeRequest(this, episode, show, episodes.sortedWith(compareBy({ it.season }, { it.number })), mutableStateOf(null))
        }
        val hit = resultCache[MediaKind.Movies.name]?.second?.firstOrNull { it.id == id }
        val film = movies.values.flatten().firstOrNull { it.id == id } ?: IptvItem(id, hit?.name ?: id, poster = hit?.image ?: "")
        // A series URL whose episode is not loaded also lands here, keyed "ep:" and usually named
        // by its id.
        return VodItem(film.name, url, (if ("/series/" in url) "ep:" else "movie:") + id, poster = film.poster)
    }

    suspend fun fetchCached(kind: MediaKind): List<IptvHit> {
        val localCache = resultCache[kind.name]
        // At least 30 minutes (1,800,000 ms), even when cacheTtl is zero.
        val ttl = maxOf(cacheTtl, 30 * 60 * 1000L)
        if (localCache != null && (System.currentTimeMillis() - localCache.first < ttl)) return localCache.second

        // A failed load returns the previous copy however old, or an empty list.
        return runSafely { remoteItems(kind) }?.also { resultCache[kind.name] = System.currentTimeMillis() to it } ?: localCache?.second ?: emptyList()
    }

    suspend fun filterByCategory(
        kind: MediaKind,
        selectedIds: (MediaKind) -> Set<String>,
        limit: Int,
        ): List<IptvHit> {
        // selectedIds is read before the possibly slow fetch.
        val ids = selectedIds(kind)
        val items = fetchCached(kind)
        return kotlinx.coroutines.withContext(Dispatchers.Default) {
            items.asSequence().filterByCategory(ids, limit).toList()
        }
    }

    suspend fun search(
        query: String,
        groups: Set<MediaKind>,
        selectedIds: (MediaKind) -> Set<String>,
    ): List<IptvHit> {
        // Splitting on single spaces and dropping blanks turns "  Big  Show" into ["big", "show"].
        val tokens = query.lowercase(Locale.UK).split(' ').filter { it.isNotBlank() }
        if (tokens.isEmpty()) return emptyList()

        val items = mutableListOf<IptvHit>()
        // Kinds run in MediaKind.entries order, not the set's, so results are grouped in that
        // order; no limit applies here.
        for (k in MediaKind.entries.filter { it in groups }) {
            val ids = selectedIds(k)
            val fetched = fetchCached(k)
            val matches = kotlinx.coroutines.withContext(Dispatchers.Default) {
                fetched.filterByCategory(ids).filterByTokens(tokens)
            }
            matches.toCollection(items)
        }
        return items
    }
}
