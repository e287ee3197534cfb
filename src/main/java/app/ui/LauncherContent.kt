/*
 * A two-argument function object whose kind, fixed at construction, picks its behaviour. Kinds 0
 * to 3 are small callbacks: post a profile switch to the UI thread, rename an input, add or remove
 * a hidden input, and check a profile pin. Any other kind composes the launcher's whole screen by
 * driving the Composer directly. That screen path first starts its keyed background effects, then
 * emits a full-size root Box and shows the licence banner, then either the licence gate or the
 * profile picker or home, followed by the overlays. Kinds 1, 2 and 3 are created inside that path
 * and handed down as callbacks, and every started group and node must be ended in reverse order on
 * each branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.bribenex.tvlauncher.MainActivity
import java.io.File
import kotlin.jvm.internal.Lambda

/**
 * Callbacks and the main screen content of [MainActivity]; [kind] selects which one runs.
 */
class LauncherContent(@JvmField val activity: MainActivity, @JvmField val kind: Int) :
    Lambda<Any?>(2), (Any?, Any?) -> Any? {

    /**
     * Both arguments are untyped, and each kind casts them to what it expects, so wrong types fail
     * with ClassCastException. Every kind returns Unit except kind 3, which returns the pin
     * check's Boolean.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (kind) {
            0 -> {
                val profile = o as Profile
                val value = o1 as Boolean
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise, so kind 0 may be called from any thread.
                activity.runOnUiThread(ProfileSwitchTask(activity, profile, value))
                return Unit
            }
            1 -> {
                val id = o as String
                // The alias may be null; it is handed on unchanged, and the reload afterwards
                // makes the screen read the stored names again.
                val alias = o1 as String?
                activity.prefs.setInputName(id, alias)
                activity.reloadFromPrefs()
                return Unit
            }
            2 -> {
                val id = o as String
                val add = o1 as Boolean
                // Example: with hidden ids [a, b], adding a gives [b, a], so re-adding moves the
                // id to the end; removing c, which is absent, leaves [a, b]. The result is copied
                // into a new ArrayList before it is stored.
                val prefs = activity.prefs
                // Removes the id first so adding it never duplicates it.
                prefs.setInputHidden(ArrayList(if (add) prefs.getInputHidden().minus(id).plus(id) else prefs.getInputHidden().minus(id)))
                activity.reloadFromPrefs()
                return Unit
            }
            3 -> {
                // Kind 3's Boolean is returned as Any?, and the profile picker's pin callback
                // below casts it back.
                val p = o as Profile
                val pin = o1 as String
                // A non-owner profile with its own pin is checked against that pin, otherwise the global one.
                return if (!p.owner && p.pinHash.length > 0) {
                    ProfileScreens.verifyPin(p.pinHash, pin)
                } else {
                    activity.prefs.verifyPin(pin)
                }
            }
            else -> {
                // Any other kind is the screen's composable body: o is the Composer and o1 the
                // change flags. The body is skipped only when the flags masked with 0xb equal
                // exactly 2 and the composer reports it may skip. For example, 6 masks to 2 and
                // may skip, while 3 masks to 3 and always runs.
                val composer = o as Composer
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The first effect cancels its previous run and restarts whenever any of its
                    // five keys changes, such as the cast receiver setting or whether any account
                    // exists. The spread array passes all five as one vararg key set.
                    val connected = activity.getSettings().webAlwaysOn
                    val ringLinked = activity.ringLinked.value as Boolean
                    val settingsState = activity.settings
                    composer.call {
                        LaunchedEffect(
                            *arrayOf<Any?>(
                                connected, ringLinked, settingsState.value.castReceiver, settingsState.value.sharpPage,
                                activity.getAccounts().isNotEmpty()
                            ), block = { ServiceShutdownTask(activity).run() }
                        )
                    }
                    val screensaverEnabled = settingsState.value.screensaverEnabled
                    val photosState = activity.photos
                    // Restarts only when the screensaver flag flips or the photo list goes from
                    // empty to non-empty or back, not on every change to the photos.
                    composer.call { LaunchedEffect(screensaverEnabled, photosState.value.isNotEmpty(), { IdleMonitor(activity) }) }
                    // Restarts the channel schedule loop when the current user or the account list
                    // changes.
                    composer.call { LaunchedEffect(activity.currentUserId, activity.getAccounts(), { activity.channelScheduleLoop() }) }
                    // A Unit key never changes, so this ticker starts once and runs until the
                    // screen leaves composition.
                    composer.call { LaunchedEffect(Unit, { IdleCountdownTicker(activity).run() }) }
                    // The programme reminders' check, each minute, whether the home or the profile picker shows.
                    composer.call { LaunchedEffect(activity.prefs) { while (true) { Reminders.showDueReminders(activity, activity.prefs); delay(60_000L) } } }
                    // Restarted, with its previous run cancelled, each time the automatic update
                    // setting is toggled.
                    composer.call { LaunchedEffect(settingsState.value.updateAuto, { PeriodicCheckTask(activity).run() }) }
                    val baseModifier = Modifier
                    // The dimming draw is added only while DisplayFilter is active and
                    // SettingsStore.enabled holds false; in every other case the root only fills
                    // the screen. The state is cast to Boolean, so a non-Boolean value would
                    // throw.
                    val rootModifier = Modifier.fillMaxSize().then(
                        if (DisplayFilter.isActive() && !(SettingsStore.enabled.value as Boolean))
                            baseModifier.drawWithContent(Styles.dimLevel)
                        else baseModifier
                    )

                    // Root box
                    composer.startReplaceableGroup(733328855)
                    val topStart = Alignment.TopStart
                    // A Box measure policy aligning children to the top start without propagating
                    // minimum constraints, remembered so that it is reused across passes.
                    val measurePolicy = (@Composable { rememberBoxMeasurePolicy(topStart, false) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKey = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val createNode = ComposeUiNode.Constructor
                    // The materializer turns rootModifier into node settings, which are applied at
                    // the content call below.
                    val content = materializerOf(rootModifier)
                    val applier = composer.applier
                    // A layout node can only be emitted into an Applier; otherwise invalidApplier
                    // stops composition with an error.
                    if (applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    // The node started here is closed by the endNode near the end of this body. On
                    // the first composition a new layout node is created, and on later passes the
                    // existing one is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set hands each value to the node only on insertion or when it
                    // differs from the value remembered for this slot.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The same check is done by hand for the compound key hash: it is written to
                    // the node on insertion or when the remembered hash differs, and then
                    // remembered for the next pass.
                    if (composer.inserting || composer.rememberedValue() != compoundKey) {
                        composer.updateRememberedValue(compoundKey)
                        composer.apply(compoundKey, setKeyHash)
                    }
                    // Applies the materialized modifier, the fill and the optional dimming, to the
                    // root node.
                    composer.call { content(SkippableUpdater<ComposeUiNode>(composer)) }
                    composer.startReplaceableGroup(2058660585)
                    val boxScope = BoxScopeInstance
                    // The Box scope content starts here; boxScope supplies the align modifiers
                    // used by the overlays below.
                    composer.startReplaceableGroup(-886252318)
                    // Screens.licence must be set before composition; if it is null, the screen
                    // throws IllegalStateException instead of composing. The banner shows under
                    // every licence status.
                    val licence = Screens.licence ?: throw IllegalStateException("Licence.init was not called")
                    composer.call { LicenceScreens.banner(licence) }
                    composer.startReplaceableGroup(1633971857)
                    val currentLicence = Screens.licence ?: throw IllegalStateException("Licence.init was not called")
                    // Only a status other than expired and unknown reaches the launcher, and those
                    // two show the gate. Group 1633971857 is ended at once on this branch and
                    // after the gate on the other, so each branch ends it exactly once.
                    if (currentLicence.currentStatus() != LicenseStatus.expired && currentLicence.currentStatus() != LicenseStatus.unknown) {
                        composer.endReplaceableGroup()
                        // The current profile is the account whose id equals currentUserId, or
                        // null when none does, for example before a profile is picked or when
                        // there are no accounts.
                        val profile = activity.getAccounts().firstOrNull { it.id == activity.currentUserId }
                        // SideEffect runs its task after every successful composition of this
                        // body.
                        composer.call { SideEffect(ProfileTask(profile, 2) as () -> Unit) }
                        // A licensed launcher checks in (BackgroundTaskRunner 0, at most once a day), off the main thread; the service's watchdog again while it runs.
                        composer.call { LaunchedEffect(currentLicence.isLicensed()) { if (currentLicence.isLicensed()) withContext(Dispatchers.IO) { BackgroundTaskRunner(0, activity)() } } }
                        // The profile's day plan, reloaded every five minutes (Home and the screensaver show it).
                        composer.call { StatusRefresher(profile, activity) }
                        val restricted = profile != null && !profile.owner
                        // restricted already implies a non-null profile, so profile!! cannot throw
                        // here. Only a restricted profile with allApps false filters apps.
                        val filterApps = if (restricted) !profile!!.allApps else false
                        // The three credential strings, or an empty list without a profile, serve
                        // as an effect key, so editing any one of them restarts both effects
                        // below.
                        val credentials = (if (profile != null) {
                            listOf(profile.icloudUser, profile.calendarUrl, profile.icloudPassword)
                        } else null) ?: emptyList()
                        composer.call { LaunchedEffect(credentials, ClearStateTask(activity, null) as suspend CoroutineScope.() -> Unit) }
                        // refreshCount is read here as a second key of the calendar effect and as
                        // a key of the widget list below, so a change in it restarts the calendar
                        // loop at once.
                        val photoIndex: Int = activity.refreshCount.value.toInt()
                        composer.call {
                            LaunchedEffect(credentials, photoIndex) {
                                // Every five minutes the profile's calendars are read again, off the main thread.
                                if (profile == null || (profile.calendarUrl.isBlank() && (profile.icloudUser.isBlank() || profile.icloudPassword.isBlank()))) return@LaunchedEffect
                                // The guard above returns without loading when there is no
                                // profile, or when there is no calendar URL and either account
                                // field is blank, for example a blank URL with a user set but a
                                // blank password. The loop ends only when a key change or leaving
                                // composition cancels the effect, which the delay honours. Each
                                // result replaces pendingAction, which later reaches the home and
                                // the screensaver as the connection.
                                while (true) {
                                    activity.pendingAction.value = withContext(Dispatchers.IO) {
                                        CalendarLoader.loadCalendars(profile.calendarUrl, profile.icloudUser, profile.icloudPassword, false)
                                    }
                                    delay(300_000L)
                                }
                            }
                        }
                        val profileId = profile?.id
                        val version = activity.profileVersion.value.toInt()
                        composer.startReplaceableGroup(1634020380)
                        // Components.profileWidgets is called again only when changed is true or
                        // the stored value equals Composer.Empty. The inputs are the profile id,
                        // profileVersion and refreshCount (a chore ticked off). Otherwise the stored list is reused.
                        val changed = composer.changed(profileId) or composer.changed(version) or composer.changed(photoIndex)
                        // Using or rather than || makes all three changed calls run on every pass.
                        // Each one records its value in its own slot, so skipping one would
                        // misalign the slots that follow.
                        var remembered = composer.rememberedValue()
                        if (changed || remembered == Composer.Empty) {
                            remembered = Components.profileWidgets(activity.prefs, profile?.id)
                            composer.updateRememberedValue(remembered)
                        }
                        val profileWidgets = remembered as List<*>
                        composer.endReplaceableGroup()
                        val bgMode = profile?.bgMode
                        // bgMode none gives no backgrounds, and chosen keeps the photos whose file
                        // name is in bgPictures. Any other value, including null without a
                        // profile, uses all photos. For example, photos a.jpg and b.jpg with
                        // bgPictures [b.jpg] under chosen leave only b.jpg.
                        val backgrounds = when (bgMode) {
                            "none" -> emptyList()
                            "chosen" -> photosState.value.filter { file: File -> profile!!.bgPictures.contains(file.name) }
                            else -> photosState.value
                        }
                        val editingProfile = activity.pendingProfile.value
                        // The group is started and ended whether or not an editor shows, so the
                        // slot layout stays the same in both cases.
                        composer.startReplaceableGroup(1634034280)
                        if (editingProfile != null) {
                            composer.call { Components.profileEditor(editingProfile, activity.prefs, AppListLoader(activity, 8)) }
                        }
                        composer.endReplaceableGroup()
                        val hasProfiles = activity.getAccounts().isNotEmpty()
                        val connectionState = activity.pendingAction
                        val editMode = activity.editMode
                        // The picker shows only when accounts exist but none is current; with no
                        // accounts at all, or with a current profile, the home is composed. Each
                        // branch has its own group key, so switching between them replaces the
                        // content rather than reusing it.
                        if (hasProfiles && profile == null) {
                            composer.startReplaceableGroup(-884427225)
                            // The sleep timer, which the home runs while it shows, runs on here: the radio plays on over the picker.
                            composer.call { HomeScreen2.SleepTimerEffect { RadioPlayer.stop() } }
                            // Kind 3 of this class serves as the picker's pin check.
                            val checkPin = LauncherContent(activity, 3)
                            // A picked profile's greeting (kind 0's profileState) shows before its home.
                            val greeting = activity.profileState.value
                            composer.call {
                                if (greeting != null) GreetingContent(greeting, AppListLoader(activity, 10))
                                else ProfileScreens.profilePicker(
                                    activity.getAccounts(), editMode.value, { p, pin -> checkPin(p, pin) as Boolean }, MainActivityHandler(activity, 15),
                                    activity::profilePicked
                                )
                            }
                            composer.endReplaceableGroup()
                        } else {
                            composer.startReplaceableGroup(-895237173)
                            // Keyed on the profile id, so picking another profile composes a fresh
                            // home instead of carrying the previous profile's remembered state
                            // over.
                            composer.startMovableGroup(1634051501, profile?.id)
                            // Bedtime (PhoneApi's rule) starts and ends with the clock, read here (runClockUpdates): a kid gets its sections alone and no apps.
                            (@Composable { val now = remember { mutableStateOf(0L) }; LaunchedEffect(Unit) { runClockUpdates(now) }; now.value } as (Composer, Int) -> Long)(composer, 0)
                            // now.value is read in this scope, so each clock tick recomposes it
                            // and bedtimeLimits is evaluated again.
                            val bedtime = PhoneApi.bedtimeLimits(profile, settingsState.value)
                            val appsState = activity.apps
                            // During bedtime no apps are listed. Otherwise a filtering profile
                            // sees only the apps whose package name is in its list, and everyone
                            // else sees all apps. appIds below follows the same filter, but
                            // without the bedtime rule.
                            val visibleApps = if (bedtime) emptyList() else if (filterApps) {
                                appsState.value.filter { entry: AppEntry -> profile!!.apps.contains(entry.packageName) }
                            } else {
                                appsState.value
                            }
                            val appIds = if (filterApps) profile!!.apps else activity.appIds.value
                            val favourites = activity.favouriteIds.value
                            val editing = editMode.value
                            val settings: LauncherSettings
                            val hiddenSections: List<String>
                            // A restricted profile hides every ProfileScreens section it does not
                            // list. An owner uses its own hiddenSections. With no profile nothing
                            // is hidden.
                            if (restricted) {
                                settings = settingsState.value
                                // Example: with sections [Home, Apps, Settings] and tabs [Home],
                                // Apps and Settings are hidden. At bedtime the tabs are ignored,
                                // and every section outside bedtimeSections is hidden.
                                hiddenSections = ProfileScreens.sectionIds.filter { section: String -> if (bedtime) section !in PhoneApi.bedtimeSections else !profile!!.tabs.contains(section) }
                            } else {
                                settings = settingsState.value
                                hiddenSections = profile?.takeIf { it.owner }?.hiddenTabs ?: emptyList()
                            }
                            // Only the copy carries the computed hiddenTabs; the settings state
                            // itself is left unchanged.
                            val displaySettings = settings.copy(hiddenTabs = hiddenSections)
                            val photos = photosState.value
                            val refreshPhotos = activity::refreshPhotos
                            val revertLauncher = activity::revertLauncher
                            val widgets = activity.sources.value
                            val shortcuts = activity.shortcuts.value
                            val selectedCategory = activity.lastProfileId.value
                            val categories = activity.pinned.value
                            val prefs = activity.prefs
                            val weather = activity.homeLayout.value
                            val launch = activity::launch
                            val appLabels = activity.appLabels.value
                            val channels = activity.channels.value
                            val profiles = activity.getAccounts()
                            // The title is the avatar, a space and the name; without a profile
                            // there is no title.
                            val profileTitle = if (profile != null) {
                                StringBuilder(Components.avatar(profile)).append(" ")
                                    .append(profile.name).toString()
                            } else {
                                null
                            }
                            // && binds before ||, so settings are allowed with no profile, for an
                            // owner, or for an admin whose tabs include Settings.
                            val settingsAllowed = profile == null || profile.owner ||
                                profile.admin && profile.tabs.contains("Settings")
                            // Only a restricted profile passes its own home layout; others pass
                            // null.
                            val favouriteApps = if (restricted) profile!!.homeLayout else null
                            val unrestricted = !restricted
                            val limited = profile != null && Schedules.isLimited(profile)
                            val connection = connectionState.value
                            val nowPlaying = activity.nowPlaying.value
                            // Offers the newer release only where settings may be changed.
                            val updateVersion: String?
                            if (profile != null && !profile.owner && !profile.admin) {
                                updateVersion = null
                            } else {
                                val latestName = AppSettings.message
                                val latestCode = AppSettings.availableVersionCode
                                val applicationContext = activity.applicationContext
                                // Example: an available code of 42 against an installed 41 offers
                                // the release name, while an equal or lower code gives null. All
                                // arguments of the call below are positional, so two swapped
                                // values of the same type would still compile.
                                updateVersion = if (latestCode > AppUpdater.getInstalledVersionCode(applicationContext)) latestName else null
                            }
                            // Kinds 1 and 2 of this class are passed as the alias and favourite
                            // callbacks. The arguments must keep the exact order of
                            // MainScreenContent's parameters.
                            composer.call { MainScreenContent(
                                visibleApps, appIds, favourites, editing, activity.verifyPin(profile), MainActivityHandler(activity, 1),
                                MainActivityHandler(activity, 2), displaySettings, MainActivityHandler(activity, 3), photos, refreshPhotos,
                                revertLauncher, widgets, MainActivityHandler(activity, 4), shortcuts, MainActivityHandler(activity, 5),
                                selectedCategory, MainActivityHandler(activity, 6), categories, MainActivityHandler(activity, 7), profiles,
                                MainActivityHandler(activity, 8), profileTitle, AppListLoader(activity, 3), settingsAllowed,
                                favouriteApps, unrestricted, profile, limited, connection, nowPlaying, profileWidgets,
                                activity.toggleChore(profile), updateVersion, backgrounds, prefs, weather,
                                MainActivityHandler(activity, 9), MainActivityHandler(activity, 10), launch, MainActivityHandler(activity, 11),
                                MainActivityHandler(activity, 12), MainActivityHandler(activity, 13), AppListLoader(activity, 4),
                                MainActivityHandler(activity, 14), appLabels, LauncherContent(activity, 1), channels,
                                LauncherContent(activity, 2)
                            ) }
                            // Closes the movable group, then the home branch's group; the picker
                            // branch opened only one and so closes only one.
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                        }
                        // The dialog, mirror, cast, update, clock, volume, countdown, camera,
                        // screensaver and toast are drawn in this order inside the root box.
                        val dialog = activity.pendingRequest.value
                        // Each overlay below sits in its own group, started and ended whether or
                        // not it shows, so the slots stay stable when one appears or goes away.
                        composer.startReplaceableGroup(1634188100)
                        if (dialog != null) {
                            composer.call { Dialogs.show(dialog, AppListLoader(activity, 5)) }
                        }
                        composer.endReplaceableGroup()
                        val mirrorSession = MirrorController.state.value
                        composer.startReplaceableGroup(1634190991)
                        if (mirrorSession != null) {
                            // The mirrored screen is drawn under the screensaver, so the screensaver makes way for it.
                            composer.call { LaunchedEffect(mirrorSession, { activity.setOverlayVisible(false) }) }
                            composer.call { LicenceScreens.mirrorOverlay(mirrorSession) }
                        }
                        composer.endReplaceableGroup()
                        // A cast the renderer took (the activity's cast) shows over the home until Back.
                        val cast = activity.cast.value
                        composer.startReplaceableGroup(1634196000)
                        if (cast != null) {
                            composer.call { ImageFiles.CastMediaScreen(cast, activity.castHost) }
                        }
                        composer.endReplaceableGroup()
                        // The update dialog is composed only while pendingLogin holds a value.
                        val update = activity.pendingLogin.value
                        composer.startReplaceableGroup(1634202532)
                        if (update != null) {
                            composer.call { UpdateDialog.show(update, AppListLoader(activity, 6)) }
                        }
                        composer.endReplaceableGroup()
                        // The clock and volume overlays are aligned through boxScope within the
                        // root Box, and both are composed on every pass of the licensed branch.
                        composer.call { Components.clock(with(boxScope) { Modifier.align(Alignment.BottomCenter) }) }
                        composer.call { VolumeOverlay.show(with(boxScope) { Modifier.align(Alignment.TopCenter) }) }
                        val timer = activity.lastError.value
                        composer.startReplaceableGroup(1634209500)
                        if (timer != null) {
                            // A non-null lastError is shown as a countdown, its value converted to
                            // Int.
                            composer.call { ProfileScreens.countdown(timer.toInt(), AppListLoader(activity, 7)) }
                        }
                        composer.endReplaceableGroup()
                        // Without a profile, cameras are visible only when there are no accounts
                        // at all. With a profile, they are visible to an owner or to a profile
                        // whose tabs include Cameras.
                        val camerasVisible = if (profile == null) {
                            activity.getAccounts().isEmpty()
                        } else {
                            profile.owner || profile.tabs.contains("Cameras")
                        }
                        val feed = if (camerasVisible) CameraSetupStore.findSelectedCamera(activity.prefs) else null
                        composer.startReplaceableGroup(1634224015)
                        val bottomEnd = Alignment.BottomEnd
                        val toasts = activity.alerts
                        // The preview shows only with a selected camera, while the screensaver is
                        // hidden, CameraSetupStore.enabled is false and no alert is queued. It
                        // takes the top end corner when cornerTop is set, and the bottom end
                        // otherwise.
                        if (feed != null && !activity.isOverlayVisible()) {
                            if (!(CameraSetupStore.enabled.value as Boolean) && toasts.isEmpty()) {
                                composer.call { Screens.cameraPreview(
                                    feed,
                                    with(boxScope) { Modifier.align(if (CameraSetupStore.loadCameras(activity.prefs).cornerTop) Alignment.TopEnd else bottomEnd) }
                                ) }
                            }
                        }
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(1634232338)
                        // The screensaver covers everything composed before it, although a toast
                        // is still drawn above it.
                        if (activity.isOverlayVisible()) {
                            composer.call { Screens.screensaver(
                                photosState.value, settingsState.value.rotateSeconds, settingsState.value,
                                connectionState.value
                            ) }
                        }
                        composer.endReplaceableGroup()
                        // Only the head of the alerts list shows; the rest wait behind it.
                        val toast = toasts.firstOrNull()
                        composer.startReplaceableGroup(1634242763)
                        if (toast != null) {
                            // While a toast shows, Back presses go to the toast's kind 0 action.
                            composer.call { BackHandler(onBack = ToastAction(activity, toast, 0) as () -> Unit) }
                            val toastModifier = with(boxScope) { Modifier.align(bottomEnd) }

                            // Toast box
                            composer.startReplaceableGroup(733328855)
                            // The toast box repeats the root box's node steps: measure policy,
                            // node created or reused, updaters and modifier, here aligned to the
                            // bottom end.
                            val toastPolicy = (@Composable { rememberBoxMeasurePolicy(topStart, false) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                            composer.startReplaceableGroup(-1323940314)
                            val toastKey = composer.compoundKeyHash
                            val toastLocals = composer.currentCompositionLocalMap
                            val createToastNode = ComposeUiNode.Constructor
                            val toastContent = materializerOf(toastModifier)
                            if (applier !is Applier<*>) {
                                invalidApplier()
                                throw NullPointerException()
                            }
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(createToastNode)
                            } else {
                                composer.useNode()
                            }
                            Updater<ComposeUiNode>(composer).set(toastPolicy, ComposeUiNode.SetMeasurePolicy)
                            Updater<ComposeUiNode>(composer).set(toastLocals, ComposeUiNode.SetResolvedCompositionLocals)
                            val setToastKeyHash = ComposeUiNode.SetCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != toastKey) {
                                composer.updateRememberedValue(toastKey)
                                composer.apply(toastKey, setToastKeyHash)
                            }
                            composer.call { toastContent(SkippableUpdater<ComposeUiNode>(composer)) }
                            composer.startReplaceableGroup(2058660585)
                            // popupSeconds times 1000L gives milliseconds as a Long; for example,
                            // 5 gives 5000.
                            val duration = settingsState.value.popupSeconds * 1000L
                            composer.call { Components.toast(
                                toast, duration, CameraSetupStore.loadCameras(activity.prefs).cornerTop, ToastAction(activity, toast, 1)
                            ) }
                            // The closing order mirrors the opening: content group, node, then the
                            // two outer groups of the toast box.
                            composer.endReplaceableGroup()
                            composer.endNode()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                        }
                        // Ends the toast group, then the Box content group of the licensed branch.
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    } else {
                        val lockedLicence = Screens.licence ?: throw IllegalStateException("Licence.init was not called")
                        // While the gate shows, none of the licensed branch's effects, overlays,
                        // picker or home are composed.
                        composer.call { LicenceScreens.gate(lockedLicence) }
                        composer.endReplaceableGroup()
                        // Ends group 1633971857 and the Box content group, matching what the
                        // licensed branch ends.
                        composer.endReplaceableGroup()
                    }
                    // Both branches meet here to close the Box scope group, the root node and the
                    // root box's two outer groups.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                // The composable path returns Unit whether or not its body was skipped.
                return Unit
            }
        }
    }
}
