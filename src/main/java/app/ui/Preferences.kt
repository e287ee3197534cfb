/*
 * Keeps the launcher's persisted state in one private SharedPreferences file and mirrors much of
 * it into shared in-memory stores. Construction reads the stored values and publishes them to
 * those stores. Later setters write a key with apply() and, for several kinds of data, update the
 * matching store in the same call. Values that belong to a profile go through scopedKey, so their
 * real key depends on ActiveProfile.id at the moment of the call, and loadState must run again
 * after the active profile changes. Structured values are stored as JSON or as comma- or
 * newline-joined strings, and most readers return defaults when the stored text can't be parsed.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import kotlin.concurrent.thread

class Preferences(context: Context) {
    /**
     * All reads and writes go to this one file. Every setter uses apply(), so the disk write
     * happens later while the in-memory value changes at once, and later reads in this class
     * already see it.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("launcher", Context.MODE_PRIVATE)

    init {
        // Fills the profile-scoped stores for the current ActiveProfile.id; the lines after it
        // publish values kept under unscoped keys.
        loadState()
        SceneStore.scenesState.value = SceneStore.parseScenes(getStringOrEmpty("scenes"))
        RadioFavorites.loadFavorites(this)
        OverlayMode.applySettings(getSettings())
        // Read straight from the same key that setScheduledRecordings writes; a missing key is
        // parsed as an empty string.
        RecordingManager2.schedules.value =
            RecordingManager2.parseSchedules(prefs.getString("scheduled_recordings", "") ?: "")
        Reminders.reminders.value =
            Reminders.parseReminders(getStringOrEmpty("reminders"))
        LinkListCodec.listStore.value = this.getHomeButtons()
    }

    fun setTlsConfig(config: TlsConfig) { prefs.edit().putString("tls", config.toJson()).apply() }

    /**
     * Stores a salt and hash computed by the caller, so verifyPin only matches if the hash was
     * made with hashPin over this same salt.
     */
    fun setPinHash(salt: String, hash: String) { prefs.edit().putString("pin_salt", salt).putString("pin_hash", hash).apply() }

    /**
     * True as soon as a hash is stored, whether or not pin_salt exists.
     */
    val hasPin: Boolean get() = prefs.contains("pin_hash")

    /**
     * The cloud settings are one JSON object whose single-letter keys must match setCloudConfig. A
     * missing key reads as an empty string, 0, or the given defaults (auto and lastOk true).
     */
    fun getCloudConfig(): CloudConfig = try {
        val json = JSONObject(prefs.getString("cloud", "{}") ?: "")
        CloudConfig(
            url = json.optString("u"), token = json.optString("t"), password = json.optString("p"),
            auto = json.optBoolean("a", true), tvName = json.optString("n"),
            lastTime = json.optLong("lt"), lastOk = json.optBoolean("lo", true),
            lastMessage = json.optString("lm")
        )
    } catch (_: Throwable) {
        // Unparseable text gives the same values an empty object would.
        CloudConfig(
            url = "", token = "", password = "", auto = true, tvName = "",
            lastTime = 0L, lastOk = true, lastMessage = ""
        )
    }

    fun setCloudConfig(config: app.ui.CloudConfig) {
        val json = JSONObject().put("u", config.url).put("t", config.token).put("p", config.password)
            .put("a", config.auto).put("n", config.tvName).put("lt", config.lastTime)
            .put("lo", config.lastOk).put("lm", config.lastMessage).toString()
        prefs.edit().putString("cloud", json).apply()
    }

    /**
     * Persists the current profile's in-memory id sets, one id per line: favoriteIds goes under
     * watched_keys and hiddenIds under started_keys. loadState reads them back with the same
     * pairing through getLineSet.
     */
    fun saveWatchState() {
        prefs.edit().putString(scopedKey("watched_keys"), SettingsFlows.getFavoriteIds().joinToString("\n")).putString(scopedKey("started_keys"), SettingsFlows.getHiddenIds().joinToString("\n")).apply()
    }

    fun setTapoConfig(config: TapoConfig) { prefs.edit().putString("tapo", CameraSaver.toJsonString(config, true)).apply() }

    fun getTapoConfig(): TapoConfig = CameraSaver.parseCollection(prefs.getString("tapo", "{}") ?: "")

    /**
     * Writes the key exactly as given, so a caller that wants a per-profile value must pass it
     * through scopedKey first, as addWatchedKeys does.
     */
    fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * The list is cast without checking, so callers must pass HomeButton elements. The
     * sanitized list is both saved and published, so the store matches what is persisted.
     */
    fun setHomeButtons(buttons: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val clean = LinkListCodec.sanitizeItems(buttons as List<HomeButton>)
        prefs.edit().putString("home_buttons", LinkListCodec.toJson(clean)).apply()
        LinkListCodec.listStore.value = clean
    }

    fun setInputName(id: String, name: String?) {
        // A null or blank name removes the id's entry. Otherwise the name is trimmed and cut to 30
        // characters, e.g. "  Living Room  " is saved as "Living Room". The whole map is rewritten
        // as one JSON object.
        val names = if (name.isNullOrBlank()) getInputNames() - id else getInputNames() + (id to name.trim().take(30))
        prefs.edit().putString("input_names", JSONObject(names).toString()).apply()
    }

    fun setPin(pin: String) {
        // The 16 random bytes become 32 lowercase hex characters, two digits per byte. A fresh
        // salt is made on every call, so the same PIN gives a different stored hash each time.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        prefs.edit().putString("pin_salt", salt).putString("pin_hash", hashPin(salt, pin)).apply()
    }

    fun setAiApiKeyFor(provider: String, key: String) {
        // Each provider has its own key, stored trimmed; getAiApiKey reads the one for the
        // provider chosen in settings.
        prefs.edit().putString("ai_api_key_$provider", key.trim()).apply()
    }

    fun setNetShares(value: List<NetShare>) {
        val array = JSONArray()
        // These single-letter field names must match the ones read in getNetShares.
        value.forEach { array.put(JSONObject().put("id", it.id).put("n", it.name).put("h", it.host)
            .put("p", it.path).put("u", it.user).put("w", it.password).put("d", it.domain)) }
        prefs.edit().putString("net_shares", array.toString()).apply()
    }

    fun setSeriesLinks(list: List<SeriesRule>) { prefs.edit().putString("series_links",
        RecordingUtils.rulesToJson(list)).apply() }

    fun setWebSites(list: List<WebSite>) {
        prefs.edit().putString("web_sites", org.json.JSONArray().apply { list.forEach { put(org.json.JSONObject().put("id", it.id).put("title", it.title).put("url", it.url)) } }.toString()).apply()
    }

    fun setFavourite(id: String, fav: Boolean) {
        // Removing the id before appending it moves an already present favourite to the end
        // instead of listing it twice; with fav false the id is only removed. Ids must not contain
        // commas, since getCsvList splits on them.
        val set = if (fav) getCsvList("favourites") - id + id else getCsvList("favourites") - id
        prefs.edit().putString("favourites", set.joinToString(",")).apply()
    }

    fun setInputHidden(list: ArrayList<String>) {
        // Saved comma-joined; getInputHidden drops blank pieces when reading the list back.
        prefs.edit().putString("input_hidden", list.joinToString(",")).apply()
    }

    fun verifyPin(pin: String): Boolean {
        // With no salt stored there is no PIN to match, so the answer is false. A missing hash
        // also gives false, since a computed hex string never equals null.
        val salt = prefs.getString("pin_salt", null) ?: return false
        return hashPin(salt, pin) == prefs.getString("pin_hash", null)
    }

    fun setIptvCredentials(value: IptvConfig) {
        // The server and username are trimmed before saving, while the password is kept as typed.
        prefs.edit().putString("iptv_server", value.server.trim())
            .putString("iptv_user", value.username.trim()).putString("iptv_password", value.password).apply()
    }

    fun setIptvFavourites(list: ArrayList<IptvFavourite>) {
        // Favourites are per profile. getIptvFavourites reads them through getProfileString, so an
        // owner profile also sees the unscoped value.
        prefs.edit().putString(scopedKey("iptv_favourites"), serializeWatchlist(list)).apply()
    }

    /**
     * The per-profile resume map is rebuilt from disk on each call, and unreadable text yields an
     * empty object. A caller that edits it must write the whole object back with
     * setResumePositions.
     */
    fun getResumePositions(): JSONObject =
        try { JSONObject(prefs.getString(scopedKey("resume_positions"), "{}")) }
        catch (_: Throwable) { JSONObject() }
    fun getResumeLong(key: String): Long? {
        // A position is stored as an array, and only its first element is used. A missing key, a
        // non-array value, or a first element of 0 or less all give null, e.g. [0] returns null
        // and [9000] returns 9000.
        val arr = getResumePositions().optJSONArray(key) ?: return null
        return arr.optLong(0).takeIf { it > 0 }
    }
    fun setResumePositions(s: String) {
        prefs.edit().putString(scopedKey("resume_positions"), s).apply()
    }

    fun setScheduledRecordings(list: List<Scheduled>) {
        // The list is saved and published together, so RecordingManager2.schedules matches what
        // getScheduledRecordings reads.
        prefs.edit().putString("scheduled_recordings", RecordingManager2.toJson(list)).apply()
        RecordingManager2.schedules.value = list
    }

    fun addWatchedKeys(key: String, vararg alsoKeys: String) {
        // Drops from the current profile's watchlist any movie whose id, prefixed with "movie:",
        // equals the key. The watchlist is rewritten only when something was removed.
        val removedDeck = ChannelListState.getChannels().filterNot {
            it.kind == MediaKind.Movies && "movie:${it.id}" == key
        }
        if (removedDeck.size != ChannelListState.getChannels().size) {
            ChannelListState.channels.value = removedDeck
            saveString(scopedKey("watchlist"), serializeWatchlist(removedDeck))
        }
        // A key starting with "plex:" also goes to sendFlagged on a new background thread, so this
        // call does not wait for it.
        if (key.startsWith("plex:")) thread { sendFlagged(this, key) }
        // The key is added to the favorite ids and taken out of the hidden ids, and alsoKeys are
        // added to the hidden ids. saveWatchState then persists both sets under the current
        // profile.
        val nextFavorites = SettingsFlows.getFavoriteIds() + key
        SettingsFlows.favoriteIds.value = nextFavorites
        val nextHidden = (SettingsFlows.getHiddenIds() - key) + alsoKeys
        SettingsFlows.hiddenIds.value = nextHidden
        saveWatchState()
    }
    /**
     * Keys are resolved through scopedKey, so after ActiveProfile.id changes this loads the new
     * profile's values.
     */
    fun loadState() {
        // Each value here is read under the current profile's scoped key and replaces the store's
        // value. A profile with nothing saved therefore gets empty state rather than the previous
        // profile's.
        ChannelListState.channels.value = parseWatchlist(getStringOrEmpty(scopedKey("watchlist")))
        CounterState.counter.value = starsOf(this, ActiveProfile.id)

        // One malformed play, such as an entry lacking t, s or r, empties the whole list rather
        // than skipping just that entry. An empty string also fails to parse and gives an empty
        // list.
        val plays = try {
            val raw = getStringOrEmpty(scopedKey("game_plays"))
            val array = JSONArray(raw)
            (0 until array.length()).map {
                val o = array.getJSONObject(it)
                GamePlay(o.getString("t"), o.getString("s"), o.getString("r"), o.optBoolean("n"), o.optString("w"), o.optLong("a"))
            }
        } catch (_: Throwable) {
            emptyList()
        }
        ItemsHolder.items.value = plays

        // Same pairing as saveWatchState: watched_keys feeds favoriteIds and started_keys feeds
        // hiddenIds.
        SettingsFlows.favoriteIds.value = getLineSet(scopedKey("watched_keys"))
        SettingsFlows.hiddenIds.value = getLineSet(scopedKey("started_keys"))
        DeviceJson.devicesState.value = DeviceJson.parseDevices(
            prefs.getString(scopedKey("continue_items"), "") ?: ""
        )
        RadioFavorites.loadFavorites(this)
    }

    fun removeContinueItem(key: String) {
        // The resume entry is removed first and saved only if it existed. This happens even when
        // the key has no continue item, since the early return below only skips the second part.
        val positions = getResumePositions()
        if (positions.has(key)) {
            positions.remove(key)
            prefs.edit().putString(scopedKey("resume_positions"), positions.toString()).apply()
        }

        val currentList = DeviceJson.devicesState.value
        // With nothing to remove from the continue list, neither the store nor the stored list is
        // touched.
        if (currentList.isEmpty() || currentList.none { it.key == key }) return

        val newList = currentList.filterNot { it.key == key }
        DeviceJson.devicesState.value = newList
        prefs.edit().putString(scopedKey("continue_items"), DeviceJson.encodeDevices(newList)).apply()
    }

    fun clearWatchData() {
        // Clears the in-memory stores and their keys for the current profile only; other profiles'
        // scoped keys and the watchlist stay as they are.
        SettingsFlows.favoriteIds.value = emptySet()
        SettingsFlows.hiddenIds.value = emptySet()
        DeviceJson.devicesState.value = emptyList()
        prefs.edit()
            .remove(scopedKey("watched_keys"))
            .remove(scopedKey("started_keys"))
            .remove(scopedKey("resume_positions"))
            .remove(scopedKey("continue_items"))
            .apply()
    }

    /**
     * A missing key and a stored empty string look the same to callers.
     */
    fun getStringOrEmpty(key: String): String = prefs.getString(key, "") ?: ""

    fun getChores(): String = prefs.getString("chores", "{}") ?: ""

    /**
     * An empty stored value gives an empty list, not a list holding one blank entry, because blank
     * pieces are filtered out.
     */
    fun getInputHidden(): ArrayList<String> = (prefs.getString("input_hidden", "") ?: "").split(',').filterTo(ArrayList()) { it.isNotBlank() }

    fun getLearnScores(): String = prefs.getString("learn_scores", "{}") ?: ""

    fun getProfileString(key: String): String? {
        // The per-profile key is tried first. With no active profile, scopedKey returns the bare
        // key, so this lookup has already read the unscoped value, and null is returned below.
        val scoped = prefs.getString(scopedKey(key), null)
        if (scoped != null) return scoped
        val profileId = ActiveProfile.id ?: return null
        // Owner profiles fall back to the unscoped value
        return if (getProfiles().firstOrNull { it.id == profileId }?.owner == true) prefs.getString(key, null) else null
    }

    /**
     * Keeps order and duplicates and drops empty pieces, so "" gives an empty list and "a,,b"
     * gives [a, b].
     */
    fun getCsvList(key: String): ArrayList<String> = ArrayList((prefs.getString(key, "") ?: "").split(",").filter { it.isNotEmpty() })
    /**
     * Splits on newlines into a set, dropping blank lines and duplicates.
     */
    fun getLineSet(key: String): Set<String> = (prefs.getString(key, "") ?: "").split('\n').filterNot { it.isBlank() }.toSet()

    fun setLearnScores(s: String) { prefs.edit().putString("learn_scores", s).apply() }

    /**
     * Every field reads its own key, and the default is used only when the key is absent. Key
     * names must match those written in saveSettings. A stored empty string is kept as it is, so
     * aiProvider and weatherPlace fall back to their defaults only when their keys are missing.
     */
    fun getSettings(): LauncherSettings = LauncherSettings(
        screensaverEnabled = prefs.getBoolean("saver_on", false),
        screensaverDelayMinutes = prefs.getInt("saver_delay_minutes", 10),
        backgroundRotates = prefs.getBoolean("background_on", false),
        rotateSeconds = prefs.getInt("rotate_seconds", 60),
        iptvCatalogRefreshHours = prefs.getInt("iptv_catalog_hours", 24),
        iptvGuideRefreshHours = prefs.getInt("iptv_guide_hours", 24),
        livePreview = prefs.getBoolean("live_preview", false),
        liveBufferSeconds = prefs.getInt("live_buffer_s", 25),
        filmBufferSeconds = prefs.getInt("film_buffer_s", 40),
        startBufferSeconds = prefs.getFloat("start_buffer_s", 1.5f),
        skipSeconds = prefs.getInt("skip_s", 10),
        rememberPlace = prefs.getBoolean("remember_place", true),
        showWatchedMarks = prefs.getBoolean("watched_marks", true),
        autoPlayNext = prefs.getBoolean("auto_next", true),
        photoShareId = prefs.getString("photo_share", "") ?: "",
        photoFolder = prefs.getString("photo_folder", "") ?: "",
        signInAlerts = prefs.getBoolean("signin_alerts", true),
        hiddenLive = getCsvList("hidden_live"),
        hiddenMovies = getCsvList("hidden_movies"),
        hiddenSeries = getCsvList("hidden_series"),
        popupSeconds = prefs.getInt("popup_seconds", 10),
        castReceiver = prefs.getBoolean("cast_receiver", true),
        mirrorReceiver = prefs.getBoolean("mirror_receiver", true),
        sharpPage = prefs.getBoolean("sharp_page", false),
        aiProvider = prefs.getString("ai_provider", null) ?: "claude",
        aiModel = prefs.getString("ai_model", "") ?: "",
        aiSpeak = prefs.getBoolean("ai_speak", true),
        prefetchNext = prefs.getBoolean("prefetch_next", false),
        twoFactor = prefs.getBoolean("two_factor", true),
        emailAlerts = prefs.getBoolean("email_alerts", false),
        alertEmail = prefs.getString("alert_email", "") ?: "",
        radioCountry = prefs.getString("radio_country", "GB") ?: "",
        recordKeepDays = prefs.getInt("record_keep_days", 0),
        syncCode = prefs.getString("sync_code", "") ?: "",
        introSeconds = prefs.getInt("intro_seconds", 85),
        nightUpdate = prefs.getBoolean("night_update", false),
        photoMemories = prefs.getBoolean("photo_memories", true),
        newsTicker = prefs.getBoolean("news_ticker", false),
        newsCountry = prefs.getString("news_country", "") ?: "",
        newsFeed = prefs.getString("news_feed", "") ?: "",
        audioLanguage = prefs.getString("audio_lang", "") ?: "",
        subtitleLanguage = prefs.getString("sub_lang", "") ?: "",
        romSource = prefs.getString("rom_source", "") ?: "",
        romFolder = prefs.getString("rom_folder", "") ?: "",
        hiddenConsoles = prefs.getString("hidden_consoles", "") ?: "",
        skin = prefs.getString("skin", "midnight") ?: "",
        uiBrightness = prefs.getFloat("ui_brightness", 1f),
        uiContrast = prefs.getFloat("ui_contrast", 1f),
        uiSaturation = prefs.getFloat("ui_saturation", 1f),
        uiWarmth = prefs.getInt("ui_warmth", 0),
        ttsVoice = prefs.getString("tts_voice", "") ?: "",
        ttsSpeed = prefs.getFloat("tts_speed", 0.9f),
        storyAnimation = prefs.getBoolean("story_anim", true),
        aiRequirePin = prefs.getBoolean("ai_require_pin", false),
        bedtimeEnabled = prefs.getBoolean("bedtime_on", false),
        bedtimeStartMinutes = prefs.getInt("bedtime_start", 1260),
        bedtimeEndMinutes = prefs.getInt("bedtime_end", 420),
        webAlwaysOn = prefs.getBoolean("web_always_on", true),
        webEnabled = prefs.getBoolean("web_enabled", true),
        updateShareId = prefs.getString("update_share", "web") ?: "",
        updateFolder = prefs.getString("update_folder", "") ?: "",
        updateUrl = prefs.getString("update_url", "") ?: "",
        updateAuto = prefs.getBoolean("update_auto", true),
        autoLogout = prefs.getBoolean("auto_logout", true),
        recordShareId = prefs.getString("record_share", "") ?: "",
        recordMinutes = prefs.getInt("record_minutes", 120),
        recordFolder = prefs.getString("record_folder", "IPTV Recordings") ?: "",
        hiddenTabs = (prefs.getString("hidden_tabs", "") ?: "").split(',').filter { it.isNotBlank() },
        adbControl = prefs.getBoolean("adb_control", false),
        liveView = prefs.getBoolean("live_view", true),
        filesGrid = prefs.getBoolean("files_grid", false),
        webPort = prefs.getInt("web_port", 8080),
        use24Hour = prefs.getBoolean("use_24_hour", true),
        weatherPlace = prefs.getString("weather_place", null) ?: "London",
        weatherLatitude = prefs.getString("weather_latitude", null)?.toDoubleOrNull() ?: 51.5072,
        weatherLongitude = prefs.getString("weather_longitude", null)?.toDoubleOrNull() ?: -0.1276,
        runOnSleepTimerEnd = prefs.getBoolean("sleep_end_standby", false),
    )

    fun getScheduledRecordings(): List<Scheduled> = RecordingManager2.parseSchedules(prefs.getString("scheduled_recordings", "") ?: "")

    /**
     * Reads the list as stored; setHomeButtons keeps LinkListCodec.listStore in step with it.
     */
    fun getHomeButtons(): List<HomeButton> = LinkListCodec.parseItems(prefs.getString("home_buttons", "") ?: "")

    /**
     * The home rows in order (HomeRowsContent), each a list of HomeRowKind names, kept as JSON under
     * "home_rows". With none saved, or unreadable, the standard layout: one row per kind in
     * HomeRowKind's order. Unknown names and empty rows are dropped.
     */
    fun getHomeRows(): List<List<HomeRowKind>> = try {
        // A missing key is turned into an exception so it takes the same path as unreadable text
        // and gives the standard layout. Example: [["X","Unknown"],[]] keeps X if it is a
        // HomeRowKind name and drops Unknown and the empty second row. If every saved row ends up
        // empty, the result is an empty list, not the standard layout.
        val array = JSONArray(prefs.getString("home_rows", null) ?: throw NoSuchElementException())
        (0 until array.length()).map { i ->
            val row = array.getJSONArray(i)
            (0 until row.length()).mapNotNull { k -> HomeRowKind.entries.firstOrNull { it.name == row.getString(k) } }
        }.filter { it.isNotEmpty() }
    } catch (_: Throwable) {
        HomeRowKind.entries.map { listOf(it) }
    }

    fun setHomeRows(rows: List<List<HomeRowKind>>) {
        // Kinds are stored by name, and getHomeRows matches those names against
        // HomeRowKind.entries. Renaming an entry makes rows saved under the old name drop it.
        prefs.edit().putString("home_rows", JSONArray(rows.map { row -> JSONArray(row.map { it.name }) }).toString()).apply()
    }

    /** Back to the standard layout: the saved home rows are forgotten. */
    fun clearHomeRows() { prefs.edit().remove("home_rows").apply() }

    fun saveSettings(value: LauncherSettings) {
        prefs.edit().putBoolean("saver_on", value.screensaverEnabled).putInt("saver_delay_minutes", value.screensaverDelayMinutes)
            .putBoolean("background_on", value.backgroundRotates).putInt("rotate_seconds", value.rotateSeconds)
            .putInt("iptv_catalog_hours", value.iptvCatalogRefreshHours)
            .putInt("iptv_guide_hours", value.iptvGuideRefreshHours)
            .putBoolean("live_preview", value.livePreview).putInt("live_buffer_s", value.liveBufferSeconds)
            .putInt("film_buffer_s", value.filmBufferSeconds).putFloat("start_buffer_s", value.startBufferSeconds).putInt("skip_s", value.skipSeconds)
            .putBoolean("remember_place", value.rememberPlace)
            .putBoolean("watched_marks", value.showWatchedMarks)
            .putBoolean("auto_next", value.autoPlayNext)
            .putString("photo_share", value.photoShareId)
            .putString("photo_folder", value.photoFolder)
            .putBoolean("signin_alerts", value.signInAlerts)
            .putString("hidden_live", value.hiddenLive.joinToString(",")).putString("hidden_movies", value.hiddenMovies.joinToString(",")).putString("hidden_series", value.hiddenSeries.joinToString(",")).putInt("popup_seconds", value.popupSeconds)
            .putBoolean("cast_receiver", value.castReceiver).putBoolean("mirror_receiver", value.mirrorReceiver).putBoolean("sharp_page", value.sharpPage).putString("ai_provider", value.aiProvider).putString("ai_model", value.aiModel).putBoolean("ai_speak", value.aiSpeak).putBoolean("prefetch_next", value.prefetchNext)
            .putBoolean("two_factor", value.twoFactor).putBoolean("email_alerts", value.emailAlerts).putString("alert_email", value.alertEmail)
            .putString("radio_country", value.radioCountry).putString("sync_code", value.syncCode).putInt("record_keep_days", value.recordKeepDays)
            .putInt("intro_seconds", value.introSeconds).putBoolean("night_update", value.nightUpdate)
            .putBoolean("photo_memories", value.photoMemories).putBoolean("news_ticker", value.newsTicker).putString("news_country", value.newsCountry).putString("news_feed", value.newsFeed)
            .putString("audio_lang", value.audioLanguage).putString("sub_lang", value.subtitleLanguage)
            .putString("rom_source", value.romSource).putString("rom_folder", value.romFolder)
            .putString("hidden_consoles", value.hiddenConsoles)
            .putString("skin", value.skin).putFloat("ui_brightness", value.uiBrightness)
            .putFloat("ui_contrast", value.uiContrast).putFloat("ui_saturation", value.uiSaturation)
            .putInt("ui_warmth", value.uiWarmth)
            .putString("tts_voice", value.ttsVoice).putFloat("tts_speed", value.ttsSpeed)
            .putBoolean("story_anim", value.storyAnimation).putBoolean("ai_require_pin", value.aiRequirePin)
            .putBoolean("bedtime_on", value.bedtimeEnabled).putInt("bedtime_start", value.bedtimeStartMinutes)
            .putInt("bedtime_end", value.bedtimeEndMinutes)
            .putBoolean("web_always_on", value.webAlwaysOn).putBoolean("web_enabled", value.webEnabled)
            .putString("update_share", value.updateShareId).putString("update_folder", value.updateFolder)
            .putString("update_url", value.updateUrl).putBoolean("update_auto", value.updateAuto).putBoolean("auto_logout", value.autoLogout)
            .putString("record_share", value.recordShareId).putInt("record_minutes", value.recordMinutes)
            .putString("record_folder", value.recordFolder)
            .putString("hidden_tabs", value.hiddenTabs.joinToString(",")).putBoolean("adb_control", value.adbControl)
            .putBoolean("live_view", value.liveView).putBoolean("files_grid", value.filesGrid).putInt("web_port", value.webPort)
            .putBoolean("use_24_hour", value.use24Hour)
            .putString("weather_place", value.weatherPlace)
            .putString("weather_latitude", value.weatherLatitude.toString())
            .putString("weather_longitude", value.weatherLongitude.toString())
            .putBoolean("sleep_end_standby", value.runOnSleepTimerEnd)
            .apply()
        // The same call the constructor makes at startup, so OverlayMode follows every saved
        // change.
        OverlayMode.applySettings(value)
    }

    fun setDoorbellToken(token: String) { prefs.edit().putString("doorbell_token", token).apply() }

    fun getDdnsConfig(): DdnsConfig = DdnsConfig.parse(prefs.getString("ddns", "") ?: "")

    fun setDdnsConfig(config: DdnsConfig) { prefs.edit().putString("ddns", config.isAddr()).apply() }

    fun clearDdnsConfig() { prefs.edit().remove("ddns").apply() }

    /**
     * With no value visible to the profile, an empty JSON array is parsed, giving no favourites.
     */
    fun getIptvFavourites(): List<IptvFavourite> = parseWatchlist(getProfileString("iptv_favourites") ?: "[]")

    fun getNetShares(): List<NetShare> = try {
        // Entries that are not JSON objects are skipped. An object without an id throws, and then
        // the whole list comes back empty. The other fields default to empty strings.
        val array = JSONArray(prefs.getString("net_shares", "[]"))
        (0 until array.length()).map { array.optJSONObject(it) }.filterNotNull().map {
            NetShare(it.getString("id"), it.optString("n"), it.optString("h"), it.optString("p"),
                it.optString("u"), it.optString("w"), it.optString("d"))
        }
    } catch (_: Throwable) { emptyList() }

    fun getSeriesLinks(): List<SeriesRule> = RecordingUtils.parseRules(prefs.getString("series_links", "") ?: "")

    fun getWebSites(): List<WebSite> = try {
        // Every entry needs id, title and url; if any one of them is missing, the result is an
        // empty list.
        val out = org.json.JSONArray(prefs.getString("web_sites", "[]"))
        (0 until out.length()).map { out.getJSONObject(it) }.map { WebSite(it.getString("id"), it.getString("title"), it.getString("url")) }
    } catch (_: Throwable) { emptyList() }

    fun getInputNames(): Map<String, String> = try {
        // Each key of the stored object maps to its string. Unreadable text gives an empty map,
        // and setInputName then starts a fresh one from it.
        JSONObject(prefs.getString("input_names", "{}")).let { json -> json.keys().asSequence().associateWith { json.getString(it) } }
    } catch (_: Throwable) { emptyMap() }

    fun getAiApiKey(): String {
        // The provider comes from the saved settings, so changing aiProvider switches which key is
        // read.
        val provider = getSettings().aiProvider
        return prefs.getString("ai_api_key_$provider", null)
            // claude falls back to the shared key
            ?: if (provider == "claude") prefs.getString("ai_api_key", "") ?: "" else ""
    }

    fun setAiApiKey(value: String) {
        val provider = getSettings().aiProvider
        val edit = prefs.edit().putString("ai_api_key_$provider", value.trim())
        // For claude, the shared key is removed once a per-provider key is written, so getAiApiKey
        // no longer falls back to it.
        if (provider == "claude") edit.remove("ai_api_key")
        edit.apply()
    }

    /**
     * Missing keys read as empty strings.
     */
    fun getIptvCredentials(): IptvConfig = IptvConfig(
        server = prefs.getString("iptv_server", "") ?: "",
        username = prefs.getString("iptv_user", "") ?: "",
        password = prefs.getString("iptv_password", "") ?: ""
    )

    fun getProfiles(): List<Profile> = ProfileScreens.parseProfiles(prefs.getString("profiles", "[]") ?: "")

    fun getTlsConfig(): TlsConfig = parseTimerState(prefs.getString("tls", "") ?: "")

    fun setRingTokens(refreshToken: String, hardwareId: String) {
        prefs.edit().putString("ring_refresh_token", refreshToken).putString("ring_hardware_id", hardwareId).apply()
    }

    fun getRingHardwareId(): String {
        // The id is made once. The first call stores a random UUID, and every later call returns
        // that stored string until setRingTokens replaces it.
        val existing = prefs.getString("ring_hardware_id", null)
        if (existing != null) return existing
        val fresh = UUID.randomUUID().toString()
        prefs.edit().putString("ring_hardware_id", fresh).apply()
        return fresh
    }

    /**
     * The list passes through ProfileScreens.withSingleDefault before it is serialized, so what is
     * stored can differ from the list passed in.
     */
    fun setProfiles(value: List<Profile>) { prefs.edit().putString("profiles", ProfileScreens.serializeProfiles(ProfileScreens.withSingleDefault(value))).apply() }

    fun setRingRefreshToken(value: String) {
        prefs.edit().putString("ring_refresh_token", value).apply()
    }

    /**
     * Both helpers are callable from Java as static methods. scopedKey reads ActiveProfile.id on
     * each call: key "watchlist" with id "kid" becomes "watchlist_kid", and with no active id the
     * key is unchanged.
     */
    companion object {
        // Appends the current profile id so each profile keeps its own value
        @JvmStatic
        fun scopedKey(key: String): String =
            ActiveProfile.id?.let { "${key}_$it" } ?: key

        /**
         * Hashes, with SHA-256, the UTF-8 bytes of the salt, a colon and the PIN, giving 64
         * lowercase hex characters. setPin and verifyPin both use it, so a stored hash only
         * matches when it was built the same way.
         */
        @JvmStatic
        fun hashPin(salt: String, pin: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest("$salt:$pin".toByteArray())
                .joinToString("") { "%02x".format(it) }
    }

}
