package app.ui

import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Network
import android.os.Environment
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.SoftwareKeyboardController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared statics: the playback state the UPnP renderer reports and the player keeps up to date,
 * and small helpers for photos, the network, JSON web calls, Home Assistant ids and the games folder.
 */
object Accounts {
    /** UPnP transport state: "NO_MEDIA_PRESENT", "STOPPED", "TRANSITIONING", "PLAYING", ... */
    @JvmField var transportState = "NO_MEDIA_PRESENT"

    /** URI last set through SetAVTransportURI. */
    @JvmField var currentUri = ""

    /** Title from that URI's metadata, or "". */
    @JvmField var currentTitle = ""

    /** Position of the player, in ms. */
    @JvmField var positionMillis = 0L

    /** Duration of the current media, in ms; 0 when not known. */
    @JvmField var durationMillis = 0L

    /** Commands for the player that plays the renderer's media; null when none is up. */
    @JvmField var playbackCallback: ((Any?) -> Any?)? = null

    /** Set while a games folder's files are being moved to a new folder; the move clears it when it ends. */
    @Volatile @JvmField var moveInProgress = false

    /**
     * Sends [text] in the Ask AI chat (ChatSendAction): the keyboard goes, the question joins the
     * conversation in [pending] and the box [input] empties, and the provider of [config] is asked
     * (assistantRequest) with [showFileLoader] on meanwhile; [prefs] says whether the reply is read
     * aloud by [session]'s voice, and [onState] takes a failure's message. A blank question, or
     * one while another waits, sends nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun sendChatMessage(
        host: SoftwareKeyboardController, session: ProfileModel, scope: CoroutineScope, pending: MutableState<Any?>,
        prefs: MutableState<Any?>, input: MutableState<Any?>, showFileLoader: MutableState<Any?>, config: AiConfig,
        onState: MutableState<Any?>, text: Any?,
    ) {
        val question = (text as String).trim()
        if (question.isEmpty() || showFileLoader.value == true) return
        host.hide()
        val kept = ArrayList(pending.value as List<AiTurn>).apply { add(AiTurn(true, question)) }
        pending.value = kept.toList()
        input.value = ""
        showFileLoader.value = true
        scope.launch {
            assistantRequest(
                config, kept, prefs as State<Boolean>, session.voice, question, pending as MutableState<List<AiTurn>>,
                showFileLoader as MutableState<Boolean>, onState as MutableState<String?>, input as MutableState<String?>,
            )
        }
    }

    /** Switches every Tapo device in [config] on or off, each on its own thread; failures are ignored. */
    fun applyToEach(config: TapoConfig, on: Boolean) {
        config.devices.forEach { d -> kotlin.concurrent.thread { DispatchLambda3(d, config, on, 3)() } }
    }

    /** Where the intro of series [key] ends, in ms, as saved under "intro_ends"; null when none is saved. */
    fun getStoredLong(prefs: Preferences, key: String): Long? =
        runCatching { org.json.JSONObject(prefs.getStringOrEmpty("intro_ends")).optLong(key, 0L) }.getOrNull()?.takeIf { it > 0L }

    /** Every saved intro end, series key to ms, as kept under "intro_ends"; empty when none is saved or it can't be read. */
    fun parseIntroEnds(prefs: Preferences): org.json.JSONObject =
        runCatching { org.json.JSONObject(prefs.getStringOrEmpty("intro_ends")) }.getOrElse { org.json.JSONObject() }

    /**
     * Whole years since the photo was taken, when it was taken on this day of the year (month and
     * day as today) in an earlier year; otherwise null. The date comes from the EXIF data.
     */
    @JvmStatic
    fun yearsSincePhotoDate(file: File): Int? {
        // EXIF dates read "yyyy:MM:dd HH:mm:ss".
        val date = runCatching {
            val exif = ExifInterface(file.path)
            exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
        }.getOrNull() ?: return null
        val parts = date.take(10).split(':').mapNotNull { it.trim().toIntOrNull() }
        if (parts.size != 3) return null
        val (year, month, day) = parts
        val today = Calendar.getInstance()
        if (month != today.get(Calendar.MONTH) + 1 || day != today.get(Calendar.DAY_OF_MONTH)) return null
        val years = today.get(Calendar.YEAR) - year
        return years.takeIf { it >= 1 }
    }

    /** The domain of a Home Assistant entity id ("light" for "light.kitchen"), or null without one. */
    fun extractIdentifier(id: String): String? =
        id.substringBefore('.', "").takeIf { it.isNotEmpty() }

    /** The network the device is connected through, or null when there is none. */
    fun findConnectedNetwork(cm: ConnectivityManager): Network? = cm.activeNetwork

    /** True for a games source on this device ("" or "internal" for its storage, "usb" for a drive). */
    fun isLocalSource(source: String): Boolean =
        source.isEmpty() || source == "internal" || source == "usb"

    /**
     * True for the TV's own storage ("" or "internal"), the games source whose folder the Games tab
     * names (HomeItemContent.gamesFolderPath).
     */
    fun hasNotice(source: String): Boolean = source.isEmpty() || source == "internal"

    /** The games folder under the TV's own storage when none is set (HomeItemContent.gamesFolderPath). */
    const val INTERNAL_GAMES_FOLDER = "ControlyTV/roms"

    /** True for a games source that is a network share. */
    fun isNetwork(source: String): Boolean = !isLocalSource(source)

    /**
     * The games folder of a local [source]: [folder] under the device storage, or under the first
     * removable drive for "usb". Null when no drive is plugged in or the source is a network share.
     */
    fun resolveRomFolder(source: String, folder: String): File? {
        if (!isLocalSource(source)) return null
        val root = if (source == "usb") {
            Environment.getExternalStorageDirectory().parentFile?.listFiles()
                ?.firstOrNull { it.isDirectory && runCatching { Environment.isExternalStorageRemovable(it) }.getOrDefault(false) }
                ?: return null
        } else {
            Environment.getExternalStorageDirectory()
        }
        // With no folder set, the TV's own games folder is ControlyTV/roms (prepareInternalSource
        // makes it); a drive's is its top.
        val rel = folder.trim().trim('/', '\\').replace('\\', '/').ifEmpty { if (source == "usb") "" else INTERNAL_GAMES_FOLDER }
        return File(root, rel)
    }

    /** A connection to [url] for [method] that sends and accepts JSON, as [userAgent]. */
    fun openJsonConnection(url: String, method: String, userAgent: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", userAgent)
        return connection
    }

    /**
     * Takes this TV off the licensed account before a factory reset (StartupTask kind 1), so the
     * licence is free for the next setup: the licence's own deactivate call, when the licence was
     * read at start-up ([Screens.licence]; it holds this TV's device id, so [prefs] is not read).
     * Null when it worked, else why not.
     */
    fun unregisterDevice(@Suppress("UNUSED_PARAMETER") prefs: Preferences): String? {
        val licence = Screens.licence ?: return "The licence wasn't read yet."
        return licence.deactivate()
    }

    /**
     * Syncs this TV's profiles to the licensed account on the launcher's server. The licence
     * server's address is in the tree (Licence.api) but not the request this sync makes, so only
     * the local part is done: the profiles are read; nothing is sent.
     */
    fun syncProfiles(prefs: Preferences) {
        prefs.getProfiles()
    }

    /**
     * The Plex item at [index] of [items] as something to play: its file through the server (with
     * the token), "plex:" + ratingKey as the watched key, and next plays the item after it.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildListItem(index: Int, client: PlexClient, items: List<PlexItem>, flag: MutableState<*>): VodItem {
        val item = items[index]
        return VodItem(item.title, client.buildUrl(item.fileUrl), "plex:" + item.ratingKey, item.grandparentTitle, client.thumbnailUrl(item.thumb),
            LightTask(index, client, items, flag as MutableState<Any?>) as () -> VodItem?)
    }

    /**
     * A timed label (TimedTextLambda), called the lowered way on the caller's [Composer]: [text] in
     * the theme's text colour for [duration] ms after it is shown or changes, then nothing; a null
     * [text] shows nothing. [changed] and [defaults] are the caller's Compose flags and are not read.
     */
    fun showLabel(text: String?, duration: Long, composer: Composer, changed: Int, defaults: Int) {
        composer.call {
            val visible = remember(text) { mutableStateOf(true) }
            LaunchedEffect(text, duration) {
                delay(duration)
                visible.value = false
            }
            if (text != null && visible.value) Text(text, color = AppTheme.colors().text, fontSize = 16.sp)
        }
    }
}
