package com.bribenex.tvlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Dialog
import app.ui.ActiveProfile
import app.ui.Accounts
import app.ui.ActivityBridge
import app.ui.MainActivityHandler
import app.ui.AppEntry
import app.ui.AppInfo
import app.ui.AppListLoader
import app.ui.BitmapSnapshot
import app.ui.CastController
import app.ui.ControlyHub
import app.ui.DayPlan
import app.ui.GuideParser2
import app.ui.HomeScreen2
import app.ui.IptvConfig
import app.ui.LauncherContent
import app.ui.LauncherSettings
import app.ui.Licence
import app.ui.OverlayMode
import app.ui.PendingLaunch
import app.ui.PhoneBridge
import app.ui.Preferences
import app.ui.PhoneAsk
import app.ui.Profile
import app.ui.RadioPlayer
import app.ui.ProfileEntry
import app.ui.ScreenContent
import app.ui.Screens
import app.ui.SourceEvent
import app.ui.StartupTask3
import app.ui.TapoConfig
import app.ui.UpdateCandidate
import app.ui.Event
import java.io.File

/**
 * The launcher's start: the HOME and LAUNCHER activity. Its content is the launcher's main screen;
 * the members that the screens read and set are added here as those screens come into the build.
 */
class MainActivity : ComponentActivity() {
    /** The chosen profile with its own-link flag, set by ProfileSwitchTask. */
    val profileState = mutableStateOf<ProfileEntry?>(null)

    val prefs: Preferences by lazy { Preferences(applicationContext) }

    lateinit var settings: MutableState<LauncherSettings>

    fun getSettings(): LauncherSettings = settings.value

    /** The profiles. */
    val accounts = mutableStateOf<List<Profile>>(emptyList())

    fun getAccounts(): List<Profile> = accounts.value

    /** Id of the profile in use; null when none is chosen. */
    var currentUserId by mutableStateOf<String?>(null)

    /** Bumped on each reload, so the profile's widgets are read again. */
    val profileVersion = mutableStateOf(0)

    /** Bumped after a chore is ticked. */
    val refreshCount = mutableStateOf(0)

    /** The profile being edited; null closes the editor. */
    val pendingProfile = mutableStateOf<Profile?>(null)

    /** The installed apps. */
    val apps = mutableStateOf<List<AppEntry>>(emptyList())
    val favouriteIds = mutableStateOf<List<String>>(emptyList())

    /** The packages in the "locked" list. */
    val appIds = mutableStateOf<List<String>>(emptyList())
    val appLabels = mutableStateOf<Map<String, String>>(emptyMap())
    val channels = mutableStateOf<List<*>>(emptyList<Any>())
    val shortcuts = mutableStateOf<List<*>>(emptyList<Any>())
    val nowPlaying: MutableState<TapoConfig> by lazy { mutableStateOf(prefs.getTapoConfig()) }

    /** The web sites. */
    val sources = mutableStateOf<List<*>>(emptyList<Any>())

    /** The network shares. */
    val pinned = mutableStateOf<List<*>>(emptyList<Any>())

    /** The IPTV login. */
    val homeLayout: MutableState<IptvConfig> by lazy { mutableStateOf(prefs.getIptvCredentials()) }

    /** The AI API key. */
    val lastProfileId = mutableStateOf("")

    val photos = mutableStateOf<List<File>>(emptyList())

    /** True once the parental PIN is set: the picker then checks it, else it asks for one to be chosen. */
    val editMode = mutableStateOf(false)
    val ringLinked = mutableStateOf(false)

    /** The calendar day plan of the profile in use. */
    val pendingAction = mutableStateOf<DayPlan?>(null)

    /** A screen asked for from outside (the phone or the web page). */
    val pendingRequest = mutableStateOf<Event?>(null)

    /** An update file found on a share or on removable storage, offered for installing. */
    val pendingLogin = mutableStateOf<UpdateCandidate?>(null)

    /** Seconds left before the profile is signed out; null hides the countdown. */
    val lastError = mutableStateOf<Int?>(null)

    /** Doorbell and camera alerts waiting to be shown, the first one on screen; at most five. */
    val alerts = mutableStateListOf<BitmapSnapshot>()

    /** A cast the renderer took (UpnpRenderer's Play, through ActivityBridge), which LauncherContent shows over the home. */
    val cast = mutableStateOf<PendingLaunch?>(null)

    /** What the cast screen (ImageFiles.CastMediaScreen) tells: Back closes it; once closed, the renderer reports it stopped. */
    val castHost = object : CastController {
        override fun onBack() {
            cast.value = null
            ActivityBridge.activeSession = null
            MainActivityHandler(this@MainActivity, 10)(false)
        }

        override fun onMediaClosed() {
            Accounts.transportState = "STOPPED"
        }
    }

    /** True while the window may be captured for the phone's screen view: while the activity is resumed. */
    @Volatile var canCapture = false

    /** Set while something else holds the screen, so neither the screensaver nor auto sign-out starts. */
    var initialised = false
    var resumed = false
    var lastTouchTime = SystemClock.elapsedRealtime()
    var lastInputTime = SystemClock.elapsedRealtime()

    /** True while the screensaver shows. */
    private val overlayVisible = mutableStateOf(false)

    fun isOverlayVisible(): Boolean = overlayVisible.value

    fun setOverlayVisible(visible: Boolean) {
        overlayVisible.value = visible
    }

    /** A kid picked with no screen time left today: the time-up dialog (ScreenContent 0) shows instead of its greeting. */
    val timeUp = mutableStateOf<Profile?>(null)

    /** A profile picked on the picker: its greeting shows first, the birthday one on its birthday (LauncherContent kind 0). */
    fun profilePicked(profile: Profile) {
        if ((ControlyHub.screenTime.remainingSeconds(prefs, profile) ?: 1) <= 0) {
            timeUp.value = profile
            return
        }
        val born = runCatching { java.time.LocalDate.parse(profile.birthDate) }.getOrNull()
        val today = java.time.LocalDate.now()
        LauncherContent(this, 0)(profile, born != null && born.month == today.month && born.dayOfMonth == today.dayOfMonth)
    }

    fun setActiveProfile(profile: Profile?) {
        currentUserId = profile?.id
        // The profile's own Continue Watching, watchlist, marks, stars and favourite channels are kept under its id (Preferences.scopedKey).
        ActiveProfile.id = profile?.id
        prefs.loadState()
        shortcuts.value = prefs.getIptvFavourites()
    }

    /** Reads everything the screens show from the stored preferences again, and the pictures (a network picture sync ends with this refresh). */
    fun reloadFromPrefs() {
        settings.value = prefs.getSettings()
        refreshPhotos()
        OverlayMode.applySettings(settings.value)
        accounts.value = prefs.getProfiles()
        favouriteIds.value = prefs.getCsvList("favourites")
        appIds.value = prefs.getCsvList("locked")
        editMode.value = prefs.hasPin
        appLabels.value = prefs.getInputNames()
        shortcuts.value = prefs.getIptvFavourites()
        sources.value = prefs.getWebSites()
        pinned.value = prefs.getNetShares()
        homeLayout.value = prefs.getIptvCredentials()
        lastProfileId.value = prefs.getAiApiKey()
        nowPlaying.value = prefs.getTapoConfig()
        ringLinked.value = prefs.getStringOrEmpty("doorbell_token").isNotEmpty()
        profileVersion.value++
    }

    fun loadInstalledApps() {
        AppListLoader(this, 9).invoke()
    }

    fun refreshPhotos() {
        photos.value = ControlyHub.listPhotos(this)
    }

    /** Clears this app as the preferred HOME app and starts HOME, so another launcher can be picked. */
    fun revertLauncher() {
        packageManager.clearPackagePreferredActivities(packageName)
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun launch(app: AppEntry) {
        startActivity(app.launchIntent)
        // The app opened is in front: the active profile's volume cap (VolumeLimiterCoroutine) applies to it.
        ActiveProfile.currentPackage = app.packageName
    }

    /** An app installed, removed or updated while the launcher runs is listed anew, as `NetworkReceiver` kind 0 does. */
    private val appsChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = StartupTask3(this@MainActivity, 0).run()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = mutableStateOf(prefs.getSettings())
        refreshPhotos()
        Screens.licence = Licence(
            File(filesDir, "licence.json"), GuideParser2.deviceSerial(this).first, AppInfo.getVersionName(this)
        )
        PhoneBridge.onReady = { runOnUiThread(StartupTask3(this, 1)) }
        PhoneBridge.resumeAction = { runOnUiThread(StartupTask3(this, 2)) }
        // Settings saved elsewhere (the web page, the phone) are read again.
        ActivityBridge.onRefresh = { runOnUiThread { reloadFromPrefs() } }
        // A cast the renderer takes shows over the home, as does one it took before this screen started; while it
        // shows the launcher is busy (MainActivityHandler 10): no photo frame (one up gives way), no auto sign-out. As a phone's ask, it ends
        // the radio and a film or channel playing on the home (HomeScreen2.asks): they went on sounding under it.
        val showCast = { cast.value = ActivityBridge.activeSession; if (cast.value != null) { MainActivityHandler(this, 10)(true); setOverlayVisible(false); RadioPlayer.stop(); HomeScreen2.asks.value = SourceEvent(PhoneAsk("cast")) } }
        ActivityBridge.onLaunchRequested = { runOnUiThread(showCast) }
        showCast()
        StartupTask3(this, 0).run()
        registerReceiver(appsChanged, IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED); addAction(Intent.ACTION_PACKAGE_REPLACED); addDataScheme("package") })
        setContent {
            LauncherContent(this, 4).invoke(currentComposer, 0)
            timeUp.value?.let { kid ->
                val asked = remember(kid) { mutableStateOf(false) }
                Dialog({ timeUp.value = null }) { ScreenContent(0, kid, { timeUp.value = null }, prefs, asked)() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        canCapture = true
        ActiveProfile.currentPackage = null
        // The service ended the profile (screen time used up, or outside its hours) and brought the launcher forward: it signs out here too.
        if (ActiveProfile.id == null && currentUserId != null) setActiveProfile(null)
        PhoneBridge.running = true
        StartupTask3(this, 1).run()
        StartupTask3(this, 2).run()
    }

    /** A key or touch counts as input for the screensaver and auto sign-out, and closes the screensaver. */
    override fun onUserInteraction() {
        super.onUserInteraction()
        lastInputTime = SystemClock.elapsedRealtime()
        lastTouchTime = lastInputTime
        setOverlayVisible(false)
    }

    /** A key while the screensaver shows only closes it: it doesn't act on the home under it too. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!isOverlayVisible()) return super.dispatchKeyEvent(event)
        onUserInteraction()
        return true
    }

    override fun onDestroy() {
        PhoneBridge.onReady = {}
        PhoneBridge.resumeAction = {}
        ActivityBridge.onRefresh = {}
        ActivityBridge.onLaunchRequested = {}
        unregisterReceiver(appsChanged)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        canCapture = false
        PhoneBridge.running = false
    }

    companion object {
        /**
         * Hands one press of [keyCode] to [onLongPress] (whatever takes the events: a window's view
         * or the activity): a key down and a key up. With [isLongPress] the key is held: a repeat of
         * the down flagged FLAG_LONG_PRESS follows it, and the up comes a long-press time later.
         */
        fun sendKeyPress(keyCode: Int, onLongPress: (KeyEvent) -> Any?, isLongPress: Boolean) {
            val down = SystemClock.uptimeMillis()
            onLongPress(KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0))
            val up = if (isLongPress) down + ViewConfiguration.getLongPressTimeout() else down
            if (isLongPress) {
                onLongPress(
                    KeyEvent(down, up, KeyEvent.ACTION_DOWN, keyCode, 1, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS),
                )
            }
            onLongPress(KeyEvent(down, up, KeyEvent.ACTION_UP, keyCode, 0))
        }
    }
}
