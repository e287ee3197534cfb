package app.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Free TV state: the shared config cache, the channel-list file cache, and the
// own-list / favourite selection state.
object FreeTvManager {
    /**
     * Created on first use by getFileCache and then reused for the life of the process.
     */
    private var fileCache: PlaylistStore? = null
    private var guideStore: GuideCache? = null
    val sessionCache = SnapshotStateMap<String, List<FreeChannel>>()
    // guide programmes by channel key
    val programCache = SnapshotStateMap<String, List<IptvProgramme>>()
    private val revisionState = mutableStateOf(0)
    val revision: Int get() = revisionState.value
    fun loadConfig(prefs: Preferences): FreeTvConfig {
        // read so that snapshot observers are notified when the config is saved
        revision
        return runCatching { JSONObject(prefs.getStringOrEmpty(KEY)) }.getOrNull().parseSettings()
    }

    /**
     * Bumping the revision makes readers of revision (loadConfig, getFavourites) re-run after
     * every save.
     */
    fun saveConfig(prefs: Preferences, config: FreeTvConfig) {
        prefs.saveString(KEY, config.toJson(true).toString())
        // cached channel lists and programmes were built from the old config
        sessionCache.clear()
        programCache.clear()
        revisionState.value = revisionState.value + 1
    }

    /**
     * A blank country setting falls back to "GB".
     */
    fun getCountry(prefs: Preferences): String =
        prefs.getSettings().radioCountry.ifBlank { "GB" }

    fun getFavourites(prefs: Preferences): Set<String> {
        revision
        return prefs.getStringOrEmpty(Preferences.scopedKey("free_favourites"))
            .split('\n').filter { it.isNotBlank() }.toSet()
    }

    fun saveHistory(prefs: Preferences, list: OwnPlaylist) {
        val config = loadConfig(prefs)
        // The new list is appended last, and takeLast(30) keeps only the last 30 entries.
        saveConfig(prefs, config.copy(own = (config.own + list).takeLast(30)))
    }

    val selection: ChannelList? get() = selectionState.value
    private val selectionState = mutableStateOf<ChannelList?>(null)
    fun toggleFavourite(prefs: Preferences, key: String, on: Boolean) {
        val favourites = if (on) getFavourites(prefs) + key else getFavourites(prefs) - key
        prefs.saveString(Preferences.scopedKey("free_favourites"), favourites.joinToString("\n"))
        revisionState.value = revisionState.value + 1
    }

    // Channels for the view: hidden groups are dropped, and for a profile that is
    // neither admin nor owner, adult channels are dropped too.
    fun filterChannels(prefs: Preferences, channels: List<FreeChannel>): List<FreeChannel> {
        val profile = prefs.getProfiles().firstOrNull { it.id == ActiveProfile.id }
        val hidden = loadConfig(prefs).hidden
        // With no hidden groups the input list is returned as is, without filtering.
        val visible = if (hidden.isEmpty()) channels else channels.filter { it.group !in hidden }
        // A profile id with no matching profile gets the unfiltered list, the same as admin or
        // owner.
        return if (profile == null || profile.admin || profile.owner) visible else
            visible.filter { !PlaylistParser.ADULT_PATTERN.containsMatchIn(it.group) && !PlaylistParser.ADULT_PATTERN.containsMatchIn(it.name) }
    }

    // Whether Free TV is available to the active profile.
    fun isHidden(prefs: Preferences): Boolean {
        val profile = prefs.getProfiles().firstOrNull { it.id == ActiveProfile.id }
        // True for a missing profile, an admin or owner, or when the children flag is set.
        return profile == null || profile.admin || profile.owner || loadConfig(prefs).children
    }

    // Programme airing at [time] on the channel with [key], from the guide cache.
    fun findProgram(time: Long, key: String): IptvProgramme? =
        programCache[key]?.firstOrNull { time >= it.start && time < it.end }

    fun selectChannel(prefs: Preferences, channels: List<FreeChannel>, channel: FreeChannel) {
        if (!isHidden(prefs)) return
        val visible = filterChannels(prefs, channels)
        // Matched by cacheKey in the filtered list. If the channel is filtered out, the selection
        // is left unchanged.
        val index = visible.indexOfFirst { it.cacheKey() == channel.cacheKey() }
        if (index >= 0) selectionState.value = ChannelList(index, visible)
    }

    /** Hides or shows one channel group, kept in the config's hidden set. */
    fun setGroupHidden(prefs: Preferences, group: String, hidden: Boolean) {
        val config = loadConfig(prefs)
        saveConfig(prefs, config.copy(hidden = if (hidden) config.hidden + group else config.hidden - group))
    }

    fun setSelection(k: ChannelList?) { selectionState.value = k }
    fun removeChannelList(context: Context, prefs: Preferences, id: String) {
        val config = loadConfig(prefs)
        saveConfig(prefs, config.copy(own = config.own.filterNot { it.id == id }))
        val cache = getFileCache(context)
        cache.ownPlaylistFile(id).delete()
        // listFiles gives null when the directory is missing, and then nothing is deleted.
        cache.cacheDir.listFiles()?.filter { it.name.startsWith("cache-own-$id-") }?.forEach { it.delete() }
    }
    fun removeGuide(context: Context, prefs: Preferences, id: String) {
        val config = loadConfig(prefs)
        saveConfig(prefs, config.copy(guides = config.guides.filterNot { it.id == id }))
        val store = getGuideStore(context)
        synchronized(store) {
            // The whole in-memory cache is dropped, not just this guide's entries.
            store.cache.clear()
            store.cacheDir.listFiles()?.filter { it.name.startsWith("guide-$id-") }?.forEach { it.delete() }
        }
    }

    fun addGuide(context: Context, prefs: Preferences, link: String) {
        val url = link.trim()
        // Checks run in order (length, format, duplicate, count), so the first failure decides the
        // message.
        if (url.length > 2000 || !StreamingCatalog.isValidUrl(url)) throw DownloadException("That isn't a web address.", 0)
        val guides = loadConfig(prefs).guides
        if (guides.any { it.link == url }) throw DownloadException("That guide has already been added.", 0)
        if (guides.size >= 5) throw DownloadException("Remove a guide first: 5 is the most.", 0)
        val guide = GuideLink(UUID.randomUUID().toString(), url)
        getGuideStore(context).fetchGuide(guide, true)
        // Config is read again after the store call so the save starts from the latest stored
        // value.
        val config = loadConfig(prefs)
        saveConfig(prefs, config.copy(guides = config.guides + guide))
    }

    @Synchronized
    fun getFileCache(context: Context): PlaylistStore {
        fileCache?.let { return it }
        return PlaylistStore(File(context.applicationContext.filesDir, "freetv")).also { fileCache = it }
    }

    @Synchronized
    fun getGuideStore(context: Context): GuideCache {
        guideStore?.let { return it }
        return GuideCache(File(context.applicationContext.filesDir, "freetv-guides")).also { guideStore = it }
    }

    // Loads guide programmes for the channels off the main thread and keeps
    // them in the programme cache by channel key.
    suspend fun loadGuides(
        context: Context, config: FreeTvConfig, channels: List<FreeChannel>, forceRefresh: Boolean,
    ): String {
        val result = withContext(Dispatchers.IO) {
            // Only channels with a guide id are looked up.
            getGuideStore(context).loadProgramGuide(config.guides, channels.filter { it.guideId.isNotBlank() }, forceRefresh)
        }
        // putAll replaces entries per channel key. Keys missing from the result keep their old
        // programmes.
        programCache.putAll(result.channelMap as Map<String, List<IptvProgramme>>)
        return result.getSummary()
    }

    private const val KEY = "freetv"
}
