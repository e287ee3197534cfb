/*
 * Packs up to three captured values and a case number into one no-argument callable, so many small
 * deferred actions can be passed around as the same function type. invoke casts p1, p2 and p3 to
 * whatever the chosen case expects, then updates Compose state, launches work on a scope, opens a
 * settings or Files screen, or returns a computed value. The secondary constructors reorder their
 * arguments into the slots that cases 27 and 20 read. Any case number above 28 falls through to a
 * two-step confirm.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.Accounts
import app.ui.ApiRoutes
import app.ui.ApkDownloader
import app.ui.AppManager
import app.ui.LauncherSettings
import app.ui.AppShortcut
import app.ui.BackupCrypto
import app.ui.CameraConfig
import app.ui.CameraSetup
import app.ui.CameraSetupStore
import app.ui.Channel
import app.ui.ChannelGroup
import app.ui.IptvChannel
import app.ui.CloudConfig
import app.ui.ConnectionPair
import app.ui.ContentRepository
import app.ui.DispatchTask
import app.ui.FileSource
import app.ui.FreeSource
import app.ui.FreeTvManager
import app.ui.GuideParser2
import app.ui.H264Parser
import app.ui.HomeSection
import app.ui.InitCoroutine
import app.ui.IptvConfig
import app.ui.IptvFavourite
import app.ui.IptvItem
import app.ui.IptvProgramme
import app.ui.ControlyHub
import app.ui.Preferences
import app.ui.Licence
import app.ui.LoadingResetCoroutine
import app.ui.MediaKind
import app.ui.NamedPlace
import app.ui.PhoneApi
import app.ui.PhoneItem
import app.ui.GamePlay
import app.ui.Profile
import app.ui.ProfileScreens
import app.ui.RecordingManager
import app.ui.SceneInfo
import app.ui.SceneStore
import app.ui.MoreTimeRequest
import app.ui.TextToSpeechManager
import app.ui.VodItem
import app.guide.TaskInvoker

/** Runs one of several small deferred actions, picked by [direction]. */
class f_2(
    val p1: Any?,
    val p2: Any?,
    val p3: Any?,
    val direction: Int) : Lambda<Any?>(0), () -> Any? {

    /**
     * Stores entered in p1, phoneApi in p2 and pin in p3, the slots case 27 casts.
     */
    constructor(pin: String, entered: String, phoneApi: PhoneApi) : this(entered, phoneApi, pin, 27)

    /**
     * Puts the selected list in p2 and the shortcut in p3, the order case 20 reads.
     */
    constructor(onToggle: (String, Boolean) -> Unit, shortcut: AppShortcut, selected: List<*>) : this(onToggle, selected, shortcut, 20)

    /**
     * The values given at construction must match the casts of their case; a mismatch throws
     * ClassCastException only when the action is invoked.
     */
    override fun invoke(): Any? = when (direction) {
        0 -> {
            // With a cleaner, the chain is first cleaned for the host in p3; without one the list
            // passes through unchanged. Each entry is then cast to X509Certificate.
            val cleaner = (p1 as CertificatePinner).b
            var certificates = p2 as List<Certificate>
            if (cleaner != null) {
                certificates = cleaner.clean(certificates, p3 as String) as List<Certificate>
            }
            certificates.map { it as X509Certificate }
        }
        1 -> {
            // This case requires a cleaner, so a pinner without one throws here.
            val cleaner = (p1 as CertificatePinner).b!!
            val certificates = (p2 as okhttp3.Handshake).peerCertificates
            cleaner.clean(certificates, (p3 as okhttp3.Address).url.host)
        }
        2 -> {
            (p1 as TextToSpeechManager).stop()
            (p2 as MutableState<Any?>).value = emptyList<Any?>()
            (p3 as MutableState<Any?>).value = null
            Unit
        }
        3 -> {
            // The first value is passed as it is and the second trimmed, so " abc " arrives as
            // "abc".
            val value = (p2 as MutableState<String>).value
            val trimmed = (p3 as MutableState<String>).value.trim()
            (p1 as ApiRoutes).restoreFromServer(value, trimmed)
        }
        4 -> {
            val cameraId = (p3 as CameraConfig).cameraId
            // Removes the camera from the setup held in p2; case 5 instead reloads the saved
            // cameras, so it removes from the latest stored list.
            CameraSetupStore.saveCameras((p2 as CameraSetup).withoutCamera(cameraId), p1 as Preferences)
            Unit
        }
        5 -> {
            val prefs = p1 as Preferences
            CameraSetupStore.saveCameras(CameraSetupStore.loadCameras(prefs).withoutCamera((p2 as CameraConfig).cameraId), prefs)
            (p3 as MutableState<Any?>).value = null
            Unit
        }
        6 -> {
            (p1 as (PhoneItem, Int?) -> Any?).invoke(p2 as PhoneItem, p3 as Int?)
            Unit
        }
        7 -> {
            val app = p2 as Context
            // Builds a backup status line, and each failed check throws IllegalStateException
            // carrying its message. A failed last run is reported first, cut to 120 characters,
            // then a missing backup, then a stale one.
            val serial = GuideParser2.deviceSerialSlug(app)
            val key = ControlyHub.dataLock.getCloudKey(app, p3 as Preferences)
            val config = p1 as CloudConfig
            // The first listed entry is taken as the newest.
            val newest = BackupCrypto.listTvs(config, serial, key).firstOrNull()
            check(config.lastOk) { ("the last backup failed: " + config.lastMessage).take(120) }
            checkNotNull(newest) { "nothing has been backed up yet" }
            // Whole days since that backup, rounded down: 36 hours gives 1. With auto backup on, 7
            // or more days fails the check below.
            val age = (System.currentTimeMillis() - newest.timestamp) / 86_400_000L
            check(!(config.auto && age >= 7L)) { "the newest backup is $age days old" }
            // An age of 0 gives "saved in the last day", 1 gives "newest is 1 day old" and 3 gives
            // "newest is 3 days old".
            if (age <= 0L) "saved in the last day" else "newest is " + age + " day" + (if (age == 1L) "" else "s") + " old"
        }
        8 -> {
            MoreTimeRequest(p1 as Preferences, p2 as Profile, p3 as MutableState<Boolean>).invoke()
            Unit
        }
        9 -> {
            (p2 as MutableState<Any?>).value = p1 as MediaKind
            (p3 as MutableState<Boolean>).value = true
            Unit
        }
        10 -> {
            val folder = p1 as File
            (p2 as MutableState<Any?>).value = FileSource(folder)
            (p3 as MutableState<Any?>).value = folder.path
            Unit
        }
        11 -> {
            (p3 as MutableState<Any?>).value = null
            val context = p1 as Context
            val place = p2 as NamedPlace
            val label = place.name
            val onLoaded = TaskInvoker(place, 9)
            val applicationContext = context.applicationContext
            // The staging flag lets one read run at a time; a call while it is set does nothing.
            // The label is set before the launch so the reading text shows at once, and the
            // launched work gets the application context rather than the caller's.
            if (!H264Parser.staging) {
                H264Parser.staging = true
                H264Parser.stagingLabel = "Reading $label..."
                AppManager.scope.launch(block = ApkDownloader(applicationContext, onLoaded, label))
            }
            Unit
        }
        12 -> {
            (p2 as MutableState<Any?>).value = (p1 as FreeSource).id
            (p3 as MutableState<Any?>).value = ""
            Unit
        }
        13 -> {
            val groupId = (p2 as ChannelGroup).groupId
            FreeTvManager.toggleFavourite(p1 as Preferences, groupId, true)
            (p3 as MutableState<Any?>).value = null
            Unit
        }
        14 -> {
            // Any exception from the merge becomes a message naming the folder that still holds
            // whatever wasn't moved.
            val result = runCatching { ControlyHub.mergeFolder(p1 as File, p2 as File).result() }
            val message = result.getOrElse { thrown ->
                "The move stopped: " + thrown.message + ". What hadn't moved is still in " + (p1 as File).path
            }
            // Clears the flag on success and on failure alike, before the callback is scheduled.
            Accounts.moveInProgress = false
            // Posting to the main looper makes the callback run on the main thread.
            Handler(Looper.getMainLooper()).post(DispatchTask(1, p3 as (String) -> Unit, message))
            Unit
        }
        15 -> {
            val sdk = Build.VERSION.SDK_INT
            // Below API 30 this asks for the storage write permission through the launcher; from
            // 30 on it opens the all-files-access settings instead.
            if (sdk < 30) {
                (p1 as ActivityResultLauncher<String>).launch("android.permission.WRITE_EXTERNAL_STORAGE")
            } else {
                val context = p2 as Context
                var opened = false
                if (sdk >= 30) {
                    val uri = Uri.parse("package:" + context.packageName)
                    // The screen for this package is tried first, the general list second.
                    val intents = listOf(
                        Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri),
                        Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"))
                    // Tries each settings screen until one opens.
                    opened = intents.any { intent ->
                        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
                    }
                }
                // The message is set only when no screen opened; on success the state keeps its
                // previous value.
                if (!opened) {
                    (p3 as MutableState<Any?>).value = "This TV has no screen for giving file access. Choose a network folder instead."
                }
            }
            Unit
        }
        16 -> {
            val settings = p1 as LauncherSettings
            val folder = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)
            // A null folder gives the USB message, and a folder that is missing and can't be
            // created gives the access message. Otherwise a Files app is tried, and a null result
            // clears any earlier message.
            val message: String? = if (folder == null) {
                "Plug in the USB drive first."
            } else if (!folder.isDirectory && !folder.mkdirs()) {
                "The games folder isn't there. Check that access is allowed."
            } else {
                val context = p2 as Context
                val root = Environment.getExternalStorageDirectory().path
                val filePath = folder.path
                // With root "/storage/emulated/0" and folder "/storage/emulated/0/Games/roms",
                // relative is "Games/roms", giving the document id "primary:Games/roms".
                val relative = filePath.removePrefix(root!!).trimStart('/')
                val intents = buildList {
                    // Only a folder under primary storage can be named by a primary document id;
                    // any other folder tries just the storage root.
                    if (folder.path.startsWith(root)) {
                        val uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:$relative")
                        add(Intent("android.intent.action.VIEW").setDataAndType(uri, "vnd.android.document/directory"))
                    }
                    add(Intent("android.intent.action.VIEW")
                        .setDataAndType(Uri.parse("content://com.android.externalstorage.documents/root/primary"), "vnd.android.document/root"))
                }
                // Tries the folder first, then the storage root, until a Files app opens.
                val opened = intents.any { intent ->
                    runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
                }
                if (opened) null else "This device has no Files app to open it with. The folder is " + folder.path
            }
            (p3 as MutableState<Any?>).value = message
            Unit
        }
        17 -> {
            val settings = p1 as LauncherSettings
            val folder = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)
            (p2 as MutableState<Any?>).value = if (folder != null && ControlyHub.createConsoleFolders(folder))
                "The console folders are in " + folder.path
            else
                "Couldn't make the folders. Check that the drive is plugged in and access is allowed."
            val counter = p3 as MutableState<Int>
            // The counter goes up on every call, whether or not the folders were made.
            counter.value = counter.value + 1
            Unit
        }
        18 -> {
            (p2 as MutableState<Any?>).value = p1 as Channel
            (p3 as MutableState<Any?>).value = null
            Unit
        }
        19 -> {
            val channel = p2 as IptvChannel
            val programme = p3 as IptvProgramme
            (p1 as (ConnectionPair) -> Any?).invoke(ConnectionPair(channel, programme))
            Unit
        }
        20 -> {
            val id = (p3 as AppShortcut).id
            (p1 as (String, Boolean) -> Any?).invoke(id, !(p2 as List<*>).contains(id))
            Unit
        }
        21 -> {
            val item = p1 as IptvItem
            val name = item.name
            val url = (p2 as ContentRepository).remote.movieStreamUrl(item)
            // An item with id 42 gets the key "movie:42".
            val key = "movie:" + item.id
            (p3 as MutableState<Any?>).value = VodItem(name, url, key, poster = item.poster)
            Unit
        }
        22 -> {
            val context = p1 as Context
            val scene = p2 as SceneInfo
            SceneStore.applyScene(context, scene)
            // Matches the section by enum name; an unknown name leaves the state unchanged.
            val section = HomeSection.entries.firstOrNull { it.name == scene.homeSection }
            if (section != null) {
                (p3 as MutableState<Any?>).value = section
            }
            Unit
        }
        23 -> {
            (p1 as CoroutineScope).launch { InitCoroutine(p2 as Context, p3 as GamePlay).run() }
            Unit
        }
        24 -> {
            val loading = p2 as MutableState<Boolean>
            // Taps while loading are ignored; the launched coroutine gets the same state.
            if (!loading.value) {
                loading.value = true
                (p1 as CoroutineScope).launch(block = LoadingResetCoroutine(p3 as Licence, loading))
            }
            Unit
        }
        25 -> {
            val client = (p1 as ContentRepository).remote
            val favourite = p2 as IptvFavourite
            val ordinal = favourite.kind.ordinal
            val name = favourite.name
            val id = favourite.id
            val context = p3 as Context
            // Kind 0 records the live stream as ts, and kind 1 records a movie URL built from the
            // config. Any other kind does nothing.
            if (ordinal != 0) {
                if (ordinal == 1) {
                    val extension = favourite.extension
                    val config = client.config as IptvConfig
                    // The result has the form server/movie/user/password/id.extension. The
                    // credentials are form-encoded, so "a b" becomes "a+b".
                    val url = config.normalizedServerUrl() + "/movie/" + URLEncoder.encode(config.username, "UTF-8") + "/" +
                        URLEncoder.encode(config.password, "UTF-8") + "/" + id + "." + extension
                    RecordingManager.startAndNotify(context, name, url, false)
                }
            } else {
                RecordingManager.startAndNotify(context, name, client.liveStreamUrl(IptvChannel(id, 0, name, favourite.logo), "ts"), true)
            }
            Unit
        }
        26 -> {
            RecordingManager.startAndNotify(p1 as Context, (p2 as IptvItem).name, p3 as String, false)
            Unit
        }
        27 -> {
            val pin = p3 as String
            val entered = p1 as String
            // && binds tighter than ||, so the profile pin is tried only when it is non-empty. If
            // it is empty or doesn't match, the pin in the phone preferences decides.
            pin.length > 0 && ProfileScreens.verifyPin(pin, entered) || (p2 as PhoneApi).prefs.verifyPin(entered)
        }
        28 -> {
            val item = p1 as VodItem
            val target = p2 as File
            val label = p3 as String
            // Any failure in the download or rename is swallowed, and the action still returns
            // Unit.
            runCatching {
                val connection = URL(item.url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1")
                // Writing to a ".part" sibling means the target name appears only after the whole
                // body is copied.
                val partFile = File(target.path + ".part")
                connection.inputStream.use { input ->
                    FileOutputStream(partFile).use { output -> input.copyTo(output, 8192) }
                }
                // The rename happens only if the pending label still names this download and the
                // file is non-empty. Only when the rename succeeds is the label stored.
                if (ControlyHub.pendingLabel == label && partFile.length() > 0L && partFile.renameTo(target)) {
                    ControlyHub.lastError = label
                }
            }
            Unit
        }
        else -> {
            val confirming = p3 as MutableState<Boolean>
            // The first call only sets confirming; a later call with it set runs p1 and then p2.
            // Confirming isn't reset here.
            if (confirming.value) {
                (p1 as () -> Any?).invoke()
                (p2 as () -> Any?).invoke()
            } else {
                confirming.value = true
            }
            Unit
        }
    }
}
