package app.ui

import android.content.Context
import fi.iki.elonen.NanoHTTPD
import org.json.JSONObject

/**
 * The launcher's web page and phone server (started by WebAdminService on [port], [phone] for the
 * phone server) and the settings presets it offers. The settings screen builds one without starting
 * it, for the presets alone.
 */
class ApiRoutes(
    val context: Context,
    val store: SettingsBridge,
    port: Int = 0,
    val phone: Boolean = false,
) : NanoHTTPD(port) {

    /** The saved presets: name to the settings values, each kept as its type letter and value. */
    private fun presets(): JSONObject =
        runCatching { JSONObject(store.prefs.getStringOrEmpty(PRESETS_KEY)) }.getOrElse { JSONObject() }

    /** The preset names, sorted. */
    fun presetKeys(): List<String> = presets().keys().asSequence().toList().sorted()

    fun listPresets(): List<String> = presetKeys()

    /** Keeps the settings as they are now under [name] (trimmed); false when the name is blank. */
    fun savePreset(name: String): Boolean {
        val key = name.trim()
        if (key.isEmpty()) return false
        val all = store.prefs.prefs.all
        val values = JSONObject()
        for (k in SETTINGS_KEYS) {
            when (val v = all[k]) {
                is Boolean -> values.put(k, "b:$v")
                is Int -> values.put(k, "i:$v")
                is Long -> values.put(k, "l:$v")
                is Float -> values.put(k, "f:$v")
                is String -> values.put(k, "s:$v")
            }
        }
        store.prefs.saveString(PRESETS_KEY, presets().put(key, values).toString())
        return true
    }

    fun deletePreset(name: String) {
        val all = presets()
        all.remove(name)
        store.prefs.saveString(PRESETS_KEY, all.toString())
    }

    /** Writes the preset's values back and hands the new settings on; false when there is no such preset. */
    fun applySettingsFor(name: String): Boolean {
        val values = presets().optJSONObject(name) ?: return false
        val edit = store.prefs.prefs.edit()
        for (k in values.keys()) {
            if (k !in SETTINGS_KEYS) continue
            putTyped(edit, k, values.optString(k))
        }
        edit.apply()
        store.onSettingsSaved(store.prefs.getSettings())
        return true
    }

    /** Writes one value kept as its type letter and value ("b:true", "i:5", "s:text"); an unknown letter is skipped. */
    private fun putTyped(edit: android.content.SharedPreferences.Editor, k: String, raw: String) {
        val v = raw.substringAfter(':')
        when (raw.substringBefore(':')) {
            "b" -> edit.putBoolean(k, v.toBoolean())
            "i" -> v.toIntOrNull()?.let { edit.putInt(k, it) }
            "l" -> v.toLongOrNull()?.let { edit.putLong(k, it) }
            "f" -> v.toFloatOrNull()?.let { edit.putFloat(k, it) }
            "s" -> edit.putString(k, v)
        }
    }

    /**
     * Puts an online backup over this TV's setup: this TV's newest backup when [transferCode] is
     * null, else the one another TV made [transferCode] for. [password] is the backup password, ""
     * when the backup has none. The backup's "prefs" values (kept like a preset's) replace the
     * saved ones, all but this TV's own backup settings and recovery code. Null when it worked,
     * else the reason to show.
     */
    fun restoreFromServer(password: String, transferCode: String?): String? {
        val prefs = store.prefs
        val config = prefs.getCloudConfig()
        val backup = try {
            if (transferCode == null) {
                val serial = GuideParser2.deviceSerialSlug(context)
                val key = ControlyHub.dataLock.getCloudKey(context, prefs)
                val newest = BackupCrypto.listTvs(config, serial, key).firstOrNull()
                    ?: return "There is no backup of this TV on the server yet."
                BackupCrypto.open(BackupCrypto.fetch(config, "tvs/$serial/backups/" + newest.id, key), key, password)
            } else {
                // The other TV locked this copy with the transfer code, so the code opens it.
                BackupCrypto.open(BackupCrypto.fetch(config, "transfer/" + java.net.URLEncoder.encode(transferCode, "UTF-8"), transferCode), transferCode, password)
            }
        } catch (e: javax.crypto.AEADBadTagException) {
            return "That isn't the backup password."
        } catch (e: Exception) {
            return "The restore didn't work: " + GuideParser2.describeError(e)
        }
        val values = backup.optJSONObject("prefs") ?: return "The backup holds no settings."
        val edit = prefs.prefs.edit()
        for (k in values.keys()) {
            if (k == "cloud" || k == CloudKeyStore.TYPED_KEY) continue
            putTyped(edit, k, values.optString(k))
        }
        edit.apply()
        store.onSettingsSaved(prefs.getSettings())
        return null
    }

    /**
     * Starts the server when [on] is set, stops it otherwise (DispatchLambda3 kind 0, which then
     * reads [readFlag] back into its state).
     */
    fun applyFlag(on: Boolean) {
        if (on) start() else stop()
    }

    /** Whether the server is running. */
    fun readFlag(): Boolean = isAlive

    companion object {
        const val PRESETS_KEY = "settings_presets"

        /** The keys Preferences.saveSettings writes: what a preset holds. */
        val SETTINGS_KEYS = setOf(
        "saver_on", "saver_delay_minutes", "background_on", "rotate_seconds", "iptv_catalog_hours",
        "iptv_guide_hours", "live_preview", "live_buffer_s", "film_buffer_s", "start_buffer_s",
        "skip_s", "remember_place", "watched_marks", "auto_next", "photo_share", "photo_folder",
        "signin_alerts", "hidden_live", "hidden_movies", "hidden_series", "popup_seconds",
        "cast_receiver", "mirror_receiver", "sharp_page", "ai_provider", "ai_model", "ai_speak",
        "prefetch_next", "two_factor", "email_alerts", "alert_email", "radio_country", "sync_code",
        "record_keep_days", "intro_seconds", "night_update", "photo_memories", "news_ticker",
        "news_country", "news_feed", "audio_lang", "sub_lang", "rom_source", "rom_folder",
        "hidden_consoles", "skin", "ui_brightness", "ui_contrast", "ui_saturation", "ui_warmth",
        "tts_voice", "tts_speed", "story_anim", "ai_require_pin", "bedtime_on", "bedtime_start",
        "bedtime_end", "web_always_on", "web_enabled", "update_share", "update_folder", "update_url",
        "update_auto", "auto_logout", "record_share", "record_minutes", "record_folder", "hidden_tabs",
        "adb_control", "live_view", "files_grid", "web_port", "use_24_hour", "weather_place",
        "weather_latitude", "weather_longitude"
        )
    }
}
