package app.ui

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
     * Arguments arrive untyped and each kind casts them to its own pair. A mismatched pair throws
     * ClassCastException.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (kind) {
            0 -> {
                val profile = o as Profile
                val value = o1 as Boolean
                // The switch is handed to runOnUiThread, so it runs on the main thread whichever
                // thread reports it.
                activity.runOnUiThread(ProfileSwitch(activity, profile, value))
                return Unit
            }
            1 -> {
                val id = o as String
                val alias = o1 as String?
                activity.prefs.setAlias(id, alias)
                // The refresh comes after the alias is stored, so the screen reads the new value.
                activity.refresh()
                return Unit
            }
            2 -> {
                val id = o as String
                val add = o1 as Boolean
                val prefs = activity.prefs
                // Removes the id first so adding it never duplicates it.
                prefs.setFavourites(if (add) prefs.favourites().minus(id).plus(id) else prefs.favourites().minus(id))
                activity.refresh()
                return Unit
            }
            3 -> {
                val p = o as Profile
                // This is the only kind that returns a value, the pin check result. The others
                // return Unit.
                val pin = o1 as String
                // A non-owner profile with its own pin is checked against that pin, otherwise the global one.
                return if (!p.owner && p.pin.length > 0) {
                    ProfileOptions.matchesPin(p.pin, pin)
                } else {
                    activity.prefs.checkPin(pin)
                }
            }
            else -> {
                // Any kind other than 0 to 3 renders the main screen content.
                val composer = o as Composer
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val connected = MainActivity.deviceInfo(activity).connected
                    val ringLinked = activity.ringLinked.value as Boolean
                    val settingsState = activity.settings
                    x.q_2.h(
                        arrayOf<Any?>(
                            connected, ringLinked, settingsState.value.castReceiver, settingsState.value.sharpPage,
                            activity.profiles().isNotEmpty()
                        ), ListenerEffect(activity, null), composer
                    )
                    val screensaverEnabled = settingsState.value.screensaverEnabled
                    val photosState = activity.photos
                    x.q_2.f(screensaverEnabled, photosState.value.isNotEmpty(), ChecksEffect(activity, null), composer)
                    x.q_2.f(activity.currentProfileId(), activity.profiles(), UpdateEffect(activity, null), composer)
                    x.q_2.g(Unit, ResetEffect(activity, null), composer)
                    x.q_2.g(settingsState.value.updateAuto, WatchEffect(activity, null), composer)
                    val baseModifier = Modifier
                    // The root is dimmed only when dimming is supported and the work-profile flag
                    // is false. Otherwise the base modifier is used unchanged.
                    val rootModifier = androidx.compose.foundation.layout.a_2.c.g(
                        if (FeatureFlags.dimmingSupported() && !(FeatureFlags.onWorkProfile.value as Boolean))
                            androidx.compose.ui.draw.a_2.c(baseModifier, Styles.dimLevel)
                        else baseModifier
                    )

                    // Root box
                    composer.startReplaceableGroup(733328855)
                    val topStart = J.a_2.a
                    val measurePolicy = q.l_2.c(topStart, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKey = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val createNode = c0.f_2.b
                    val content = a0.T_2.i(rootModifier)
                    val applier = composer.a
                    if (applier !is x.d_2) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    x.q_2.X(measurePolicy, c0.f_2.e, composer)
                    x.q_2.X(localMap, c0.f_2.d, composer)
                    val setKeyHash = c0.f_2.f
                    if (composer.inserting || composer.rememberedValue() != compoundKey) {
                        com.anthropic.services.async.beta.d_2.t(compoundKey, composer, compoundKey, setKeyHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, content, x.t0_2(composer), composer, 2058660585)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    composer.startReplaceableGroup(-886252318)
                    // Screens.licence must be set before this content runs. A null licence throws
                    // IllegalStateException instead of rendering.
                    val licence = Screens.licence ?: throw IllegalStateException("Licence.init was not called")
                    LicenceScreens.banner(licence, composer, 8)
                    composer.startReplaceableGroup(1633971857)
                    val currentLicence = Screens.licence ?: throw IllegalStateException("Licence.init was not called")
                    // Expired and unverified licences get only the gate screen in the else branch.
                    // Every other status renders the full launcher with its overlays.
                    if (currentLicence.status() != LicenseStatus.expired && currentLicence.status() != LicenseStatus.unverified) {
                        composer.endReplaceableGroup()
                        // The current profile is the first one whose id matches currentProfileId.
                        // It is null when no id is set or the profile was removed.
                        val profile = activity.profiles().firstOrNull { it.id == activity.currentProfileId() }
                        x.q_2.i(ProfileTask(profile, 2), composer)
                        // Only a non-owner profile is restricted, so having no profile means
                        // nothing is restricted.
                        val restricted = profile != null && !profile.owner
                        // A restricted profile filters apps unless it allows all apps.
                        val filterApps = if (restricted) !profile!!.allApps else false
                        // A missing profile or a null credential result both give an empty list.
                        val credentials = (if (profile != null) {
                            V2.q_2.f0(profile.icloudUser, profile.calendarUrl, profile.icloudPassword)
                        } else null) ?: emptyList()
                        x.q_2.g(credentials, CalendarEffect(activity, null), composer)
                        val photoIndex: Int = activity.photoIndex.value.toInt()
                        x.q_2.f(credentials, photoIndex, PhotoEffect(profile, activity, null), composer)
                        val profileId = profile?.id
                        val version = activity.profileVersion.value.toInt()
                        composer.startReplaceableGroup(1634020380)
                        // Components.profileWidgets is called again only when changed is true or
                        // the stored value equals Composer.Empty. The inputs are the profile id and
                        // profileVersion. Otherwise the stored list is reused.
                        val changed = composer.changed(profileId) or composer.changed(version)
                        var remembered = composer.rememberedValue()
                        if (changed || remembered == Composer.Empty) {
                            remembered = Components.profileWidgets(activity.prefs, profile?.id)
                            composer.updateRememberedValue(remembered)
                        }
                        val profileWidgets = remembered as List<*>
                        composer.endReplaceableGroup()
                        val bgMode = profile?.bgMode
                        // "none" shows no backgrounds and "chosen" keeps the photos whose file
                        // name is in bgPictures. Any other mode shows all photos, including the
                        // case with no profile. The profile!! cannot fail here, because bgMode is
                        // non-null only when a profile exists.
                        val backgrounds = when (bgMode) {
                            "none" -> emptyList()
                            "chosen" -> photosState.value.filter { file: File -> profile!!.bgPictures.contains(file.name) }
                            else -> photosState.value
                        }
                        val editingProfile = activity.editingProfile.value
                        composer.startReplaceableGroup(1634034280)
                        if (editingProfile != null) {
                            Components.profileEditor(editingProfile, activity.prefs, ActivityCallback(activity, 8), composer, 72)
                        }
                        composer.endReplaceableGroup()
                        val hasProfiles = activity.profiles().isNotEmpty()
                        val connectionState = activity.connectionState
                        val editMode = activity.editMode
                        // When profiles exist but none matches the current id, the picker replaces
                        // the home screen. Pins are checked through kind 3 of this class and the
                        // choice goes to profilePicked.
                        if (hasProfiles && profile == null) {
                            composer.startReplaceableGroup(-884427225)
                            ProfileOptions.picker(
                                activity.profiles(), editMode.value, LauncherContent(activity, 3), ActivityAction(activity, 15),
                                ActivityMethodRef(
                                    1, activity, MainActivity::class.java, "profilePicked",
                                    "profilePicked(Lcom/bribenex/tvlauncher/Profile;)V", 0, 4
                                ), composer, 8
                            )
                            composer.endReplaceableGroup()
                        } else {
                            composer.startReplaceableGroup(-895237173)
                            composer.startMovableGroup(1634051501, profile?.id)
                            val appsState = activity.apps
                            // Entries are kept when their packageName is in the profile's apps
                            // list.
                            val visibleApps = if (filterApps) {
                                appsState.value.filter { entry: AppEntry -> profile!!.apps.contains(entry.packageName) }
                            } else {
                                appsState.value
                            }
                            // appIds must follow the same filter as visibleApps, so both come from
                            // the profile when filtering.
                            val appIds = if (filterApps) profile!!.apps else activity.appIds.value
                            val favourites = activity.favouriteIds.value
                            val editing = editMode.value
                            val settings: AppSettings
                            val hiddenSections: List<String>
                            // A restricted profile hides every ProfileOptions section it does not
                            // list. An owner uses its own hiddenSections. With no profile nothing
                            // is hidden.
                            if (restricted) {
                                settings = settingsState.value
                                hiddenSections = ProfileOptions.sections.filter { section: String -> !profile!!.sections.contains(section) }
                            } else {
                                settings = settingsState.value
                                hiddenSections = profile?.takeIf { it.owner }?.hiddenSections ?: emptyList()
                            }
                            // The hidden sections go only into this copy passed to HomeScreen, not
                            // into settingsState.
                            val displaySettings = settings.copy(hiddenSections = hiddenSections)
                            val photos = photosState.value
                            val refreshPhotos = ActivityMethodRef0(
                                0, activity, MainActivity::class.java, "refreshPhotos", "refreshPhotos()V", 0, 1
                            )
                            val revertLauncher = ActivityMethodRef0(
                                0, activity, MainActivity::class.java, "revertLauncher", "revertLauncher()V", 0, 2
                            )
                            val widgets = activity.widgets.value
                            val shortcuts = activity.shortcuts.value
                            val selectedCategory = activity.selectedCategory.value
                            val categories = activity.categories.value
                            val prefs = activity.prefs
                            val weather = activity.weather.value
                            val launch = ActivityMethodRef(
                                1, activity, MainActivity::class.java, "launch",
                                "launch(Lcom/bribenex/tvlauncher/AppEntry;)V", 0, 3
                            )
                            val appLabels = activity.appLabels.value
                            val channels = activity.channels.value
                            val profiles = activity.profiles()
                            // The title joins the avatar, a space and the profile name. It is null
                            // without a profile.
                            val profileTitle = if (profile != null) {
                                org.bouncycastle.jcajce.provider.digest.a_2.r(Components.avatar(profile), " ")
                                    .append(profile.name).toString()
                            } else {
                                null
                            }
                            // The && binds tighter than the ||. Settings are allowed with no
                            // profile, for an owner, or for a trusted profile that lists
                            // "Settings".
                            val settingsAllowed = profile == null || profile.owner ||
                                profile.trusted && profile.sections.contains("Settings")
                            // A favourites override applies only to restricted profiles. Everyone
                            // else gets null.
                            val favouriteApps = if (restricted) profile!!.favourites else null
                            val unrestricted = !restricted
                            // Only an existing profile can be limited.
                            val limited = profile != null && Schedules.isLimited(profile)
                            val connection = connectionState.value
                            val nowPlaying = activity.nowPlaying.value
                            // Offers the newer release only where settings may be changed.
                            val updateVersion: String?
                            if (profile != null && !profile.owner && !profile.trusted) {
                                updateVersion = null
                            } else {
                                val latestName = LatestRelease.versionName()
                                val latestCode = LatestRelease.versionCode()
                                val applicationContext = activity.applicationContext
                                // The release is offered only when its code is strictly greater
                                // than the installed one. Equal codes offer nothing.
                                updateVersion = if (latestCode > Updater.installedVersionCode(applicationContext)) latestName else null
                            }
                            // Kinds 1 and 2 of this class are passed as the alias and favourite
                            // callbacks. The arguments must keep the exact order of
                            // HomeScreen.content's parameters.
                            HomeScreen.content(
                                visibleApps, appIds, favourites, editing, ProfileAction(activity, profile), ActivityAction(activity, 1),
                                ActivityAction(activity, 2), displaySettings, ActivityAction(activity, 3), photos, refreshPhotos,
                                revertLauncher, widgets, ActivityAction(activity, 4), shortcuts, ActivityAction(activity, 5),
                                selectedCategory, ActivityAction(activity, 6), categories, ActivityAction(activity, 7), profiles,
                                ActivityAction(activity, 8), profileTitle, ActivityCallback(activity, 3), settingsAllowed,
                                favouriteApps, unrestricted, profile, limited, connection, nowPlaying, profileWidgets,
                                ProfileAction(profile, activity), updateVersion, backgrounds, prefs, weather,
                                ActivityAction(activity, 9), ActivityAction(activity, 10), launch, ActivityAction(activity, 11),
                                ActivityAction(activity, 12), ActivityAction(activity, 13), ActivityCallback(activity, 4),
                                ActivityAction(activity, 14), appLabels, LauncherContent(activity, 1), channels,
                                LauncherContent(activity, 2), composer, 1090519624, 134251008, 1090781192, 294984,
                                android.R.string.cancel
                            )
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                        }
                        // The dialog, mirror, update, clock, volume, countdown, camera,
                        // screensaver and toast are drawn in this order inside the root box.
                        val dialog = activity.pendingDialog.value
                        composer.startReplaceableGroup(1634188100)
                        if (dialog != null) {
                            Dialogs.show(dialog, ActivityCallback(activity, 5), composer, 0)
                        }
                        composer.endReplaceableGroup()
                        val mirrorSession = Mirror.current.value
                        composer.startReplaceableGroup(1634190991)
                        if (mirrorSession != null) {
                            x.q_2.g(mirrorSession, MirrorEffect(activity, null), composer)
                            LicenceScreens.mirrorOverlay(mirrorSession, composer, 8)
                        }
                        composer.endReplaceableGroup()
                        val update = activity.updateInfo.value
                        composer.startReplaceableGroup(1634202532)
                        if (update != null) {
                            UpdateDialog.show(update, ActivityCallback(activity, 6), composer, 8)
                        }
                        composer.endReplaceableGroup()
                        Components.clock(boxScope.a(J.a_2.h), composer, 0)
                        VolumeOverlay.show(boxScope.a(J.a_2.b), composer, VolumeOverlay.stability shl 3)
                        val timer = activity.timerSeconds.value
                        composer.startReplaceableGroup(1634209500)
                        if (timer != null) {
                            ProfileOptions.countdown(timer.toInt(), ActivityCallback(activity, 7), composer, 0)
                        }
                        composer.endReplaceableGroup()
                        // With no current profile, cameras show only when no profiles exist at
                        // all. A current profile shows them if it is an owner or lists "Cameras".
                        val camerasVisible = if (profile == null) {
                            activity.profiles().isEmpty()
                        } else {
                            profile.owner || profile.sections.contains("Cameras")
                        }
                        val feed = if (camerasVisible) Cameras.feed(activity.prefs) else null
                        composer.startReplaceableGroup(1634224015)
                        val bottomEnd = J.a_2.i
                        val toasts = activity.toasts
                        // The preview stays hidden while the screensaver shows, while cameras are
                        // fullscreen, or while any toast is queued.
                        if (feed != null && !activity.isScreensaverShowing()) {
                            if (!(Cameras.fullscreen.value as Boolean) && toasts.isEmpty()) {
                                Screens.cameraPreview(
                                    feed,
                                    boxScope.a(if (Cameras.layout(activity.prefs).alignTop) J.a_2.c else bottomEnd),
                                    composer, 0
                                )
                            }
                        }
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(1634232338)
                        if (activity.isScreensaverShowing()) {
                            Screens.screensaver(
                                photosState.value, settingsState.value.slideSeconds, settingsState.value,
                                connectionState.value, composer, 4616
                            )
                        }
                        composer.endReplaceableGroup()
                        val toast = V2.p_2.G0(toasts)
                        composer.startReplaceableGroup(1634242763)
                        if (toast != null) {
                            X3.g_2.a(false, ToastAction(activity, toast, 0), composer, 0, 1)
                            val toastModifier = boxScope.a(bottomEnd)

                            // Toast box
                            composer.startReplaceableGroup(733328855)
                            val toastPolicy = q.l_2.c(topStart, false, composer)
                            composer.startReplaceableGroup(-1323940314)
                            val toastKey = composer.compoundKeyHash
                            val toastLocals = composer.currentCompositionLocalMap
                            val createToastNode = c0.f_2.b
                            val toastContent = a0.T_2.i(toastModifier)
                            if (applier !is x.d_2) {
                                x.q_2.I()
                                throw NullPointerException()
                            }
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(createToastNode)
                            } else {
                                composer.useNode()
                            }
                            x.q_2.X(toastPolicy, c0.f_2.e, composer)
                            x.q_2.X(toastLocals, c0.f_2.d, composer)
                            val setToastKeyHash = c0.f_2.f
                            if (composer.inserting || composer.rememberedValue() != toastKey) {
                                com.anthropic.services.async.beta.d_2.t(toastKey, composer, toastKey, setToastKeyHash)
                            }
                            com.anthropic.services.async.beta.d_2.r(0, toastContent, x.t0_2(composer), composer, 2058660585)
                            // Seconds are converted to milliseconds as a Long, so 5 gives 5000 and
                            // large values cannot overflow Int.
                            val duration = settingsState.value.toastSeconds * 1000L
                            Components.toast(
                                toast, duration, Cameras.layout(activity.prefs).style(), ToastAction(activity, toast, 1),
                                composer, 8
                            )
                            org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                        }
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    } else {
                        // The locked path reads the licence again with the same null check and
                        // shows only the gate.
                        val lockedLicence = Screens.licence ?: throw IllegalStateException("Licence.init was not called")
                        LicenceScreens.gate(lockedLicence, composer, 8)
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    }
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                }
                return Unit
            }
        }
    }
}
