package app.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.bribenex.tvlauncher.MainActivity
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import java.util.concurrent.ConcurrentHashMap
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
        // Settings never changed are saved too (as read, defaults and all), so the preset holds every one.
        store.prefs.saveSettings(store.prefs.getSettings())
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
        val backup = try {
            openBackup(password, transferCode) ?: return "There is no backup of this TV on the server yet."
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
     * The backup [restoreFromServer] would put in place: this TV's newest when [transferCode] is
     * null (null when the server has none), else the one another TV made [transferCode] for.
     * Throws AEADBadTagException when [password] doesn't open it, and when the server fails.
     */
    private fun openBackup(password: String, transferCode: String?): JSONObject? {
        val prefs = store.prefs
        val config = prefs.getCloudConfig()
        return if (transferCode == null) {
            val serial = GuideParser2.deviceSerialSlug(context)
            val key = ControlyHub.dataLock.getCloudKey(context, prefs)
            val newest = BackupCrypto.listTvs(config, serial, key).firstOrNull() ?: return null
            BackupCrypto.open(BackupCrypto.fetch(config, "tvs/$serial/backups/" + newest.id, key), key, password)
        } else {
            // The other TV locked this copy with the transfer code, so the code opens it.
            BackupCrypto.open(BackupCrypto.fetch(config, "transfer/" + java.net.URLEncoder.encode(transferCode, "UTF-8"), transferCode), transferCode, password)
        }
    }

    /**
     * Whether the backup [restoreFromServer] would use opens with [password]: null when it does,
     * else why not. With "" it tells whether the backup asks for a password at all.
     */
    fun inspectBackup(password: String, transferCode: String?): String? = try {
        if (openBackup(password, transferCode) == null) "There is no backup of this TV on the server yet." else null
    } catch (e: javax.crypto.AEADBadTagException) {
        "That isn't the backup password."
    } catch (e: Exception) {
        "The backup couldn't be read: " + GuideParser2.describeError(e)
    }

    /** This TV's saved values kept like a preset's, all but its own backup settings and recovery code. */
    private fun backupContents(): JSONObject {
        val values = JSONObject()
        for ((k, v) in store.prefs.prefs.all) {
            if (k == "cloud" || k == CloudKeyStore.TYPED_KEY) continue
            when (v) {
                is Boolean -> values.put(k, "b:$v")
                is Int -> values.put(k, "i:$v")
                is Long -> values.put(k, "l:$v")
                is Float -> values.put(k, "f:$v")
                is String -> values.put(k, "s:$v")
            }
        }
        return JSONObject().put("prefs", values).put("time", System.currentTimeMillis())
    }

    /**
     * Backs this TV up to the online backup server, locked with its recovery code and the backup
     * password, and notes the outcome in the backup settings. Null when it worked, else why not.
     */
    fun backupToServer(): String? {
        val prefs = store.prefs
        val config = prefs.getCloudConfig()
        val now = System.currentTimeMillis()
        val failure = try {
            val serial = GuideParser2.deviceSerialSlug(context)
            val key = ControlyHub.dataLock.getCloudKey(context, prefs)
            BackupCrypto.upload(config, "tvs/$serial/backups/$now", key, BackupCrypto.seal(backupContents(), key, config.password))
            null
        } catch (e: Exception) {
            "The backup didn't work: " + GuideParser2.describeError(e)
        }
        prefs.setCloudConfig(config.copy(lastTime = now, lastOk = failure == null, lastMessage = failure ?: "Backed up."))
        return failure
    }

    /**
     * Makes a transfer code: a copy of this TV's setup goes to the backup server locked with the
     * code (and the backup password), for another TV to restore with it. The code, grouped like
     * "K7QM-2WXD-9RTA"; throws when the server can't take the copy.
     */
    fun createTransferCode(): String {
        val random = java.security.SecureRandom()
        val code = (0 until 12).joinToString("") { ActionFunction.RANDOM_CODE(random.nextInt()) as String }.chunked(4).joinToString("-")
        val config = store.prefs.getCloudConfig()
        BackupCrypto.upload(config, "transfer/" + java.net.URLEncoder.encode(code, "UTF-8"), code, BackupCrypto.seal(backupContents(), code, config.password))
        return code
    }

    /** Puts this TV's own newest backup back, opened with the saved backup password; null when it worked. */
    suspend fun performRestore(): String? = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        restoreFromServer(store.prefs.getCloudConfig().password, null)
    }

    /**
     * Puts a recovery code saved from an earlier setup of this TV in place of its own backup key
     * (ControlAction kind 2), so the next restore opens that setup's backup. [code] is typed as
     * shown, for example "K7QM-2WXD-9RTA-HC4P"; case, spaces and dashes don't matter. Blank clears
     * a code typed before, going back to this TV's own key. Null when it was taken, else why not.
     */
    fun redeemRecoveryCode(code: String): String? {
        val plain = code.uppercase().filter { it.isLetterOrDigit() }
        if (plain.isEmpty()) {
            store.prefs.saveString(CloudKeyStore.TYPED_KEY, "")
            return null
        }
        if (plain.length != 16 || plain.any { it !in CloudKeyStore.ALPHABET }) {
            return "A recovery code is 16 letters and digits, like K7QM-2WXD-9RTA-HC4P."
        }
        store.prefs.saveString(CloudKeyStore.TYPED_KEY, plain.chunked(4).joinToString("-"))
        return null
    }

    /**
     * Opens the TV's mail app on a message to [address] holding this TV's recovery code, the key
     * its online backup is locked with (ControlAction kind 1), for keeping somewhere safe. Null
     * when the mail app opened, else why not.
     */
    fun sendBackupEmail(address: String): String? {
        val to = address.trim()
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(to).matches()) return "Type an email address."
        val code = ControlyHub.dataLock.getCloudKey(context, store.prefs)
        val intent = Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, "Recovery code of this TV's online backup")
            .putExtra(
                Intent.EXTRA_TEXT,
                "Recovery code: $code\n\nAfter a factory reset, choose Recovery code in the backup settings and type this code, then restore. Keep it private.",
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            null
        } catch (e: android.content.ActivityNotFoundException) {
            "This TV has no mail app. Write the code down instead: $code"
        }
    }

    /**
     * Keeps a plain copy of this TV's recovery code next to its backups on the backup server when
     * [on], else deletes that copy (RecoveryCodeAction kind 1), and notes the choice in the prefs
     * under [CODE_COPY_KEY]. Null when it worked, else why not.
     */
    fun keepCodeCopy(on: Boolean): String? {
        val prefs = store.prefs
        val config = prefs.getCloudConfig()
        return try {
            val serial = GuideParser2.deviceSerialSlug(context)
            val key = ControlyHub.dataLock.getCloudKey(context, prefs)
            val path = "tvs/$serial/recovery-code"
            if (on) BackupCrypto.upload(config, path, key, key.toByteArray(Charsets.UTF_8))
            else BackupCrypto.delete(config, path, key)
            prefs.prefs.edit().putBoolean(CODE_COPY_KEY, on).apply()
            null
        } catch (e: Exception) {
            "The server didn't take that: " + GuideParser2.describeError(e)
        }
    }

    /**
     * Checks [pin] against the PIN [correct] gives (PinVerifyAction's other modes, for PINs other
     * than the main one): null when they match, else what to show. A blank expected PIN never
     * matches.
     */
    fun checkPin(pin: String, correct: () -> String): String? {
        val expected = correct()
        return if (expected.isNotEmpty() && pin == expected) null else "Wrong PIN."
    }

    /** The phone app's calls, made when the first phone call comes in (DeferredValue part 5). */
    private val phoneApi: PhoneApi by lazy { DeferredValue(this, 5)() as PhoneApi }

    /**
     * Both servers hand /api/phone/ calls to the phone API: a POST carries the JSON body that
     * calls which change things need, the main PIN counts as given when the "x-pin" header holds
     * it, and a caller counts as paired only on the phone server's encrypted connection (on the
     * web page's port, older apps may still list and remove phones). Anything else gets
     * NanoHTTPD's own answer.
     */
    override fun serve(session: IHTTPSession): Response {
        val path = session.uri ?: ""
        if (!path.startsWith("/api/phone/")) return super.serve(session)
        return try {
            val pin = session.headers["x-pin"]
            val signed = pin != null && checkMainPin(pin.take(20), session.remoteIpAddress ?: "") == null
            phoneApi.handleRequest(session, path, session.method == Method.POST, signed, phone)
        } catch (e: Exception) {
            PhoneApi.errorResponse(Response.Status.INTERNAL_ERROR, "The TV couldn't do that: " + GuideParser2.describeError(e))
        }
    }

    /** A phone request's JSON body; an empty object when there is none, it isn't JSON or it is over 64 KB. */
    fun readBody(session: IHTTPSession): JSONObject {
        if ((session.headers["content-length"]?.toLongOrNull() ?: 0L) > 65_536L) return JSONObject()
        val files = HashMap<String, String>()
        // JSON is UTF-8; NanoHTTPD reads a body whose Content-Type names no charset as US-ASCII.
        session.headers["content-type"]?.takeIf { !it.contains("charset", true) }?.let { session.headers["content-type"] = "$it; charset=UTF-8" }
        session.parseBody(files)
        return runCatching { JSONObject(files["postData"] ?: "{}") }.getOrElse { JSONObject() }
    }

    /**
     * Presses one of the phone's buttons on the TV, or types its "text" when the key is "text".
     * Volume and mute work on the TV's sound and Home brings the launcher up; the other buttons and
     * typing go through the debugging connection, so they need "Control other apps" on.
     */
    fun pressKey(ask: JSONObject): Response {
        val key = ask.optString("key")
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (key) {
            "volup", "voldown", "mute" -> {
                val direction = when (key) { "volup" -> AudioManager.ADJUST_RAISE; "voldown" -> AudioManager.ADJUST_LOWER; else -> AudioManager.ADJUST_TOGGLE_MUTE }
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI)
                return PhoneApi.okResponse()
            }
            "home" -> {
                context.startActivity(Intent(context, MainActivity::class.java).addFlags(0x10020000))
                return PhoneApi.okResponse()
            }
        }
        val code = KEY_CODES[key]
        if (key != "text" && code == null) return PhoneApi.errorResponse(Response.Status.BAD_REQUEST, "No such button.")
        if (!store.prefs.getSettings().adbControl)
            return PhoneApi.errorResponse(Response.Status.BAD_REQUEST, "Turn on 'Control other apps' in Settings, under Web remote, first.")
        return try {
            if (key == "text") AdbConnector.sendText(context, ask.optString("text"))
            else AdbConnector.runWithTimeout(context, 8L, KeyEventSender(code!!, key == "okhold"))
            PhoneApi.okResponse()
        } catch (e: java.io.IOException) {
            PhoneApi.errorResponse(Response.Status.SERVICE_UNAVAILABLE, AdbConnector.lastError.ifEmpty { GuideParser2.describeError(e) })
        }
    }

    /** Checks the main [pin] typed at [address]: null when it is right, else what to show. */
    fun checkMainPin(pin: String, address: String): String? {
        if (!store.prefs.hasPin) return "Set a main PIN on the TV first."
        return checkPinTry(address) { store.prefs.verifyPin(pin) }
    }

    /**
     * Runs one PIN [check] for [address]: null when it passes, else what to show. Five wrong PINs
     * from an address lock it out for a minute; wrong PINs and lock-outs go to the sign-in log.
     */
    fun checkPinTry(address: String, check: () -> Boolean): String? {
        synchronized(pinFailures) {
            val now = System.currentTimeMillis()
            val (fails, last) = pinFailures[address] ?: Pair(0, 0L)
            if (fails >= 5 && now - last < 60_000L) return "Too many tries. Wait a minute."
            if (check()) {
                pinFailures.remove(address)
                return null
            }
            val count = if (fails >= 5) 1 else fails + 1
            pinFailures[address] = Pair(count, now)
            SignInLog.recordSignIn(store.prefs, address, false, if (count >= 5) "locked out after 5 wrong PINs" else "wrong PIN", true)
            return "Wrong PIN."
        }
    }

    /**
     * A JPEG of the TV screen, taken over the debugging connection ("Control other apps"), or null.
     * With [evenWhenOff] false there is none while seeing the screen is switched off.
     */
    fun fetchSnapshot(evenWhenOff: Boolean): ByteArray? {
        val settings = store.prefs.getSettings()
        if (!evenWhenOff && !settings.liveView) return null
        if (!settings.adbControl) return null
        return runCatching { AdbConnector.runWithTimeout(context, 8L, ActionFunction.SCREENSHOT) as ByteArray? }.getOrNull()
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

    /**
     * The web page's status answer, read after a change (a settings save, a certificate request):
     * whether the page is switched on and running, its address (https once a certificate is
     * ready, null without a network address), the phone server's and the mirror door's ports (0
     * while off), the hostname for outside access, whether https is on and a certificate saved,
     * the certificate request's last word and whether a sync code is set.
     */
    fun buildStatus(): WebStatus {
        val prefs = store.prefs
        val settings = prefs.getSettings()
        val tls = prefs.getTlsConfig()
        val certificate = app.HttpsSupport.isReady(context)
        val scheme = if (tls.enabled && certificate) "https" else "http"
        val address = GuideParser2.localIpAddress()?.let { "$scheme://$it:${settings.webPort}" }
        return PhoneApi.jsonResponse(
            JSONObject()
                .put("webEnabled", settings.webEnabled)
                .put("webRunning", app.ServerState.webRunning)
                .put("address", address ?: JSONObject.NULL)
                .put("phonePort", app.ServerState.phonePort)
                .put("mirrorPort", app.ServerState.mirrorPort)
                .put("hostname", prefs.getDdnsConfig().host)
                .put("https", tls.enabled)
                .put("certificate", certificate)
                .put("certificateMessage", RemoteAccessStatus.message)
                .put("syncCode", settings.syncCode.isNotBlank()),
            Response.Status.OK,
        )
    }

    companion object {
        const val PRESETS_KEY = "settings_presets"

        /** Whether a plain copy of the recovery code is kept on the backup server (keepCodeCopy). */
        const val CODE_COPY_KEY = "cloud_code_copy"

        /** Wrong PIN tries by caller address: how many in a row, and when the last was. */
        val pinFailures = ConcurrentHashMap<String, Pair<Int, Long>>()

        /** Android key codes of the phone's buttons that go through the debugging connection. */
        val KEY_CODES = mapOf(
            "up" to 19, "down" to 20, "left" to 21, "right" to 22, "ok" to 23, "okhold" to 23,
            "back" to 4, "menu" to 82, "playpause" to 85, "pause" to 127, "resume" to 126,
            "rewind" to 89, "forward" to 90, "chup" to 166, "chdown" to 167, "delete" to 67)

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
        "weather_latitude", "weather_longitude", "sleep_end_standby"
        )
    }
}
