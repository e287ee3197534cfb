/*
 * Robolectric tests for the launcher's family profiles: the who's-watching picker and its PINs,
 * screen-time and bedtime limits, idle sign-out, the profile editor, each profile's own saved
 * data, the weekly report, the volume cap and the setup wizard. Each test saves profiles and
 * settings through Preferences, builds a MainActivity or a bare ComponentActivity, and sets
 * Compose content on it. TestSupport's click, type, remote and step calls then drive that content,
 * and the assertions read Preferences, the activity's state or the drawn text. ActiveProfile.id
 * and ActiveProfile.currentPackage are globals, so any test that sets them clears them in a
 * finally block. Tests that create WebAdminService also destroy it there.
 */
package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import android.content.ComponentName
import android.content.Intent
import android.view.KeyEvent
import app.ui.ActiveProfile
import app.ui.AppEntry
import app.ui.Chore
import app.ui.Notifications
import app.ui.Components
import app.ui.getCachedList
import app.ui.saveChores
import app.ui.starsOf
import app.ui.toggleChore
import app.ui.verifyPin
import app.ui.LauncherContent
import app.ui.MainActivityHandler
import app.ui.Preferences
import app.ui.Profile
import app.ui.ProfileScreens
import app.ui.ProfileListContent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.time.LocalTime
import java.util.concurrent.TimeUnit

/**
 * Robolectric runs the activities, the service, the package manager and the audio manager.
 * ShadowLooper.idleMainLooper moves its main-looper clock forward without real waiting, while the
 * loops below that poll System.currentTimeMillis are bounded by the wall clock.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest : ScreenTest() {
    /**
     * The admin shared by nearly every test. Variants come from copy(askPin = false, owner =
     * true), so the id "dad" stays what the assertions, ActiveProfile.id and the "_dad" keys refer
     * to.
     */
    private val dad = Profile("dad", "Dad", "👨", 210, admin = true)

    /** The launcher started with [profiles] saved and [active] chosen, as after the picker. */
    private fun launcherWith(vararg profiles: Profile, active: String): MainActivity {
        // The profiles are saved before the activity is built and set up. The active one is chosen
        // only after setup() has returned.
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(profiles.toList())
        // single throws if no saved account, or more than one, has the id [active], so a mistyped
        // id fails here and not at a later assertion.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { setActiveProfile(getAccounts().single { it.id == active }) }
    }

    /** With profiles and none chosen, the launcher shows the picker with these callbacks (LauncherContent). */
    private fun showPicker(activity: MainActivity) = activity.setContent {
        // The PIN check invokes LauncherContent kind 3 with the profile and the typed PIN, then
        // casts the result to Boolean. Any other result type fails the test with a
        // ClassCastException. Handler kind 15 and profilePicked are the picker's other callbacks.
        ProfileScreens.profilePicker(
            activity.getAccounts(), activity.editMode.value, { p, pin -> LauncherContent(activity, 3)(p, pin) as Boolean },
            MainActivityHandler(activity, 15), activity::profilePicked,
        )
    }

    /**
     * Checks the wording of the Settings profile list for a kid whose allApps flag is set.
     */
    @Test
    fun settingsProfilesListSaysAKidWithAllAppsHasAllApps() {
        // A kid given "All apps" gets every app (LauncherContent's filterApps); the list said "0 apps".
        val kids = listOf<Any>(Profile("mia", "Mia", "👧", 120, admin = false, allApps = true))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A one-item LazyColumn, so Content is called only with index 0, the single kid. The kid
        // list is passed twice, together with two empty states.
        activity.setContent { LazyColumn { items(1) { with(ProfileListContent(kids, kids, mutableStateOf(null), mutableStateOf(null), 1)) { Content(it) } } } }
        // Lets the composition settle before its text is read.
        TestSupport.step()
        assertTrue(TestSupport.screen(), "Kid. all apps" in TestSupport.screen())
    }

    @Test
    fun whoIsWatchingLetsAKidInWithItsOwnPinAfterItsBirthdayGreetingAndTurnsAwayOneOutsideItsHours() {
        // The current time as minutes since midnight; at 21:30 it is 1290.
        val now = LocalTime.now().let { it.hour * 60 + it.minute }
        // Two hours ahead, wrapped at 1440. For 1290 this gives 1410 (23:30), and Tom's window
        // runs to (1410 + 60) % 1440 = 30, 00:30. The window therefore always begins two hours
        // from now, so the picker must refuse him.
        val later = (now + 120) % 1440
        // Mia's birth date is exactly eight years before today, so today is her birthday. Her PIN
        // is saved only as ProfileScreens.hashPin's output.
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(
            dad,
            Profile("mia", "Mia", "👧", 120, admin = false, pinHash = ProfileScreens.hashPin("2468"), birthDate = LocalDate.now().minusYears(8).toString()),
            Profile("tom", "Tom", "👦", 0, admin = false, scheduleOn = true, fromMinutes = later, toMinutes = (later + 60) % 1440),
        ))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        showPicker(activity)
        TestSupport.step()

        TestSupport.click("Tom")
        // For later = 90 this reads "Back at 01:30": the refusal names the start of his window.
        val back = "Back at %02d:%02d".format(later / 60, later % 60)
        assertTrue(TestSupport.screen(), back in TestSupport.screen())
        // The refusal picks nobody.
        assertNull(activity.currentUserId)
        // The phone asking for Tom (PhoneApi.switchProfile) is told his hours as clock times too.
        val until = (later + 60) % 1440
        // The phone route uses the same schedule. The lambda built with error("no keys") throws if
        // switchProfile ever calls it. The response body is read whole and parsed for its "error"
        // field.
        val phone = app.ui.PhoneApi(activity, activity.prefs, { JSONObject() }, { error("no keys") }, { _, _ -> null }, { _, _ -> null }, { null })
            .switchProfile("127.0.0.1", JSONObject().put("id", "tom")).data.bufferedReader().readText()
        // Both ends are formatted with %02d. For later = 1410 the text is "from 23:30 to 00:30".
        assertEquals("Tom can use the TV from %02d:%02d to %02d:%02d.".format(later / 60, later % 60, until / 60, until % 60), JSONObject(phone).getString("error"))

        // Mia has a PIN, so tapping her opens the pad rather than signing her in.
        TestSupport.click("Mia")
        assertTrue(TestSupport.screen(), "PIN for Mia" in TestSupport.screen())
        "1357".forEach { TestSupport.click(it.toString()) }
        // The four digits 1357 do not match her hash, so nobody is signed in.
        assertNull(activity.currentUserId)
        "2468".forEach { TestSupport.click(it.toString()) }
        // Picked: her greeting comes first, her birthday's (profilePicked, LauncherContent kind 0).
        TestSupport.step()
        // After the right PIN the picked profile sits in profileState, enabled, while
        // currentUserId is still unset.
        assertEquals(listOf("mia", true), activity.profileState.value?.let { listOf(it.profile.id, it.enabled) })
        assertNull(activity.currentUserId)
    }

    /**
     * The time-up dialog allows a single request for more time.
     */
    @Test
    fun aKidPickedWithNoScreenTimeLeftGetsTheTimeUpDialogAndCanAskOnceForFifteenMoreMinutes() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // askPin = false skips the PIN pad. dailyMinutes = 30 allows 1800 seconds.
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, askPin = false, dailyMinutes = 30)))
        // 1800 seconds are recorded as used today, so 1800 - 1800 = 0 seconds are left at the
        // moment she is tapped.
        prefs.saveString("screentime", JSONObject().put("d", LocalDate.now().toString()).put("u", JSONObject().put("mia", 1800)).toString())
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The picker with LauncherContent's callbacks, on a screen of its own so the launcher's stays.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // Same callbacks as showPicker, but bound to the launcher built above.
            ProfileScreens.profilePicker(launcher.getAccounts(), false, { p, pin -> LauncherContent(launcher, 3)(p, pin) as Boolean }, MainActivityHandler(launcher, 15), launcher::profilePicked)
        }
        TestSupport.click("Mia")
        assertTrue(TestSupport.screen(), "Mia, screen time is up for today" in TestSupport.screen())
        // The dialog replaces the sign-in, so nothing is picked.
        assertNull(launcher.profileState.value)
        TestSupport.click("Ask for 15 more minutes")
        // After one request the button is gone, so a second request cannot be sent from this
        // dialog.
        assertTrue(TestSupport.screen(), "Your request has been sent." in TestSupport.screen() && "Ask for 15 more" !in TestSupport.screen())
        // The request appears as a notification item and is also stored (next line) for approval.
        assertEquals("🙋 Mia is asking for 15 more minutes. Approve it on the web page, Family, Approvals.", Notifications.getItems().first().name)
        // Exactly one stored request, and it is for mia.
        assertEquals(listOf("mia"), app.ui.ControlyHub.loadRequests(prefs).map { it.profileId })
    }

    /**
     * The lock counts wrong PINs and keeps refusing even the correct one while it lasts.
     */
    @Test
    fun fiveWrongPinsOnThePickerLockItSoEvenTheRightPinIsTurnedAway() {
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, pinHash = ProfileScreens.hashPin("2468"))))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        showPicker(activity)
        TestSupport.click("Mia")
        // Four wrong four-digit entries, sixteen taps, still give only "Wrong PIN.".
        repeat(4) { "1357".forEach { TestSupport.click(it.toString()) } }
        assertTrue(TestSupport.screen(), "Wrong PIN." in TestSupport.screen())
        "1357".forEach { TestSupport.click(it.toString()) }
        // The fifth wrong entry starts the 30 s lock.
        assertTrue(TestSupport.screen(), "Too many tries. Locked for 30s." in TestSupport.screen())
        "2468".forEach { TestSupport.click(it.toString()) }
        // The correct PIN during the lock gets the wait message, not a sign-in.
        assertTrue(TestSupport.screen(), "Too many tries. Wait 30s." in TestSupport.screen())
        TestSupport.step()
        // Even after a step, the refused correct PIN has picked nobody.
        assertNull(activity.profileState.value)
    }

    /**
     * Reaching the picker's sixth card with the remote on a 960 dp wide screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp")
    fun theSixthProfileOnThePickerIsReachedWithTheRemote() {
        // A TV's 960 dp hold five cards: the sixth was squeezed to nothing, and Right stopped on the fifth.
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(dad) + (1..5).map { Profile("k$it", "Kid $it", "👧", 30 * it, admin = false, askPin = false) })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        showPicker(activity)
        // Gives the picker time to lay out and take focus before the first key.
        TestSupport.step(500)
        // Focus is expected to start on Dad, so five Rights land on Kid 5, the sixth card.
        repeat(5) { TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // All five kids have askPin = false, so OK picks k5 at once.
        assertEquals("k5", activity.profileState.value?.profile?.id)
    }

    /**
     * A kid made the way the editor's Add makes one.
     */
    @Test
    fun aKidAddedInTheEditorIsPickedWithTheRemoteWithNoPinAsked() {
        // Settings > profiles > Add a profile makes a kid as TaskLambda kind 3 does (askPin left on; the editor offers it to grown-ups alone).
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(dad.copy(askPin = false), Profile("sam", "Sam", "🧒", 210, false, listOf("Apps"))))
        // pastTheGate hands back the launcher once its gate is passed, with the picker on screen.
        val launcher = TestSupport.pastTheGate()
        TestSupport.drawnUntil(launcher.window.decorView, "Who's watching?")
        // Right from Dad to Sam, the second card, then OK.
        for (key in listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER)) TestSupport.remote(key)
        // It asked for a PIN: with none set, "Choose a PIN to protect adult profiles", which became the main PIN.
        assertTrue(TestSupport.screen(), "sam" in listOf(launcher.profileState.value?.profile?.id, launcher.currentUserId))
        // Picking the kid saved no main PIN.
        assertFalse(launcher.prefs.hasPin)
    }

    /**
     * The remote's digit keys work like tapping the pad.
     */
    @Test
    fun aKidsPinTypedWithTheRemotesDigitKeysOnThePickerSignsItIn() {
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, pinHash = ProfileScreens.hashPin("2468"))))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        showPicker(activity)
        TestSupport.click("Mia")
        // Key codes 2, 4, 6, 8 spell Mia's PIN 2468.
        for (key in listOf(android.view.KeyEvent.KEYCODE_2, android.view.KeyEvent.KEYCODE_4, android.view.KeyEvent.KEYCODE_6, android.view.KeyEvent.KEYCODE_8)) TestSupport.remote(key)
        assertEquals("mia", activity.profileState.value?.profile?.id)
    }

    /**
     * With a main PIN saved, Dad must type it on the picker.
     */
    @Test
    fun withTheParentalPinSetThePickerAsksItForTheMainAdminInsteadOfLettingANewOneBeChosen() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false)))
        // The main PIN is saved apart from the profiles; Dad's Profile carries no pinHash.
        prefs.setPin("2468")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        showPicker(activity)
        TestSupport.click("Dad")
        assertTrue(TestSupport.screen(), "PIN for Dad" in TestSupport.screen())
        "1357".forEach { TestSupport.click(it.toString()) }
        // A wrong entry is refused, and the next line checks that the saved PIN was not changed by
        // it.
        assertTrue(TestSupport.screen(), "Wrong PIN." in TestSupport.screen())
        // verifyPin here is called on the Preferences object.
        assertTrue(prefs.verifyPin("2468"))
        "2468".forEach { TestSupport.click(it.toString()) }
        TestSupport.step()
        // Only the main PIN, 2468, lets Dad in.
        assertEquals("dad", activity.profileState.value?.profile?.id)
    }

    /** A screen with the launcher's home as LauncherContent hands it [profile] (behind the licence gate): its name on the bar, the profile list and sign-out. */
    private fun homeFor(launcher: MainActivity, profile: Profile) = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
        // HomeContent takes every argument by position. Most are empty lists, no-op lambdas, "" or
        // null; the launcher-backed ones are MainActivityHandler or LauncherContent instances
        // picked by number. Adding or moving a parameter shifts all that follow.
        setContent {
            // The bar's label is Components.avatar(profile) + " " + profile.name. For dad this is
            // "👨 Dad", the text the tests below click.
            app.ui.HomeScreen2.HomeContent(
                launcher.apps.value, launcher.appIds.value, launcher.favouriteIds.value, false, launcher.verifyPin(profile), MainActivityHandler(launcher, 1),
                MainActivityHandler(launcher, 2), launcher.settings.value, MainActivityHandler(launcher, 3), emptyList<Any>(), {}, {},
                emptyList<Any>(), {}, emptyList<Any>(), {}, "", {}, emptyList<Any>(), {}, launcher.getAccounts(), MainActivityHandler(launcher, 8),
                Components.avatar(profile) + " " + profile.name, app.ui.AppListLoader(launcher, 3), false, null, false,
                profile, false, null, launcher.prefs.getTapoConfig(), emptyList<Any>(), {}, null, launcher.photos.value, launcher.prefs,
                app.ui.IptvConfig("", "", ""), {}, {}, launcher::launch, MainActivityHandler(launcher, 11), MainActivityHandler(launcher, 12),
                MainActivityHandler(launcher, 13), {}, {}, launcher.appLabels.value, LauncherContent(launcher, 1), emptyList<Any>(), { _, _ -> },
            )
        }
    }

    /**
     * Editing and switching from the menu opened by the profile name on the bar.
     */
    @Test
    fun theProfilesNameOnTheBarOpensItsMenuWhoseEditSavesItAndWhoseSwitchSignsItOut() {
        val launcher = launcherWith(dad, Profile("mia", "Mia", "👧", 120, admin = false), active = "dad")
        // The same key the setup wizard test finds set to "1" on Finish.
        launcher.prefs.saveString("wizard_done", "1")
        homeFor(launcher, launcher.getAccounts().single { it.id == "dad" })
        TestSupport.click("👨 Dad")
        TestSupport.click("Edit profile")
        // The field is found by the text it shows now, "Dad", and its content is replaced.
        TestSupport.type("Dad", "Dad Rose")
        TestSupport.click("Save")
        assertEquals("Dad Rose", launcher.getAccounts().single { it.id == "dad" }.name)
        // Saving an edit keeps Dad signed in.
        assertEquals("dad", launcher.currentUserId)
        // The menu again, on a new screen (a closed dialog stops its window: see TestSupport.windows).
        homeFor(launcher, launcher.getAccounts().single { it.id == "dad" })
        // The new home's bar label carries the saved name.
        TestSupport.click("👨 Dad Rose")
        TestSupport.click("Switch profile")
        // Switch profile leaves no profile signed in.
        assertNull(launcher.currentUserId)
    }

    /**
     * The editor's buttons stay reachable on a 540 dp tall screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp")
    fun onATvsScreenTheEditorsButtonsAreReachedWithTheRemote() {
        // Dad is the only saved profile here, so single() with no predicate finds him.
        val launcher = launcherWith(dad.copy(askPin = false, owner = true), active = "dad")
        launcher.prefs.saveString("wizard_done", "1")
        homeFor(launcher, launcher.getAccounts().single())
        // Destructuring a Pair gives the two key codes.
        val (ok, down) = android.view.KeyEvent.KEYCODE_DPAD_CENTER to android.view.KeyEvent.KEYCODE_DPAD_DOWN
        // As owner and admin, Dad's menu offers Edit profile.
        TestSupport.click("👨 Dad")
        TestSupport.click("Edit profile")
        // Down past the last row reaches the buttons: OK on Delete asks "Sure?" (the rows took a TV's 540 dp and left the buttons none).
        for (key in List(30) { down } + listOf(ok)) TestSupport.remote(key)
        // Thirty Downs are more than the editor's rows need, so the last focusable, Delete, gets
        // the OK, and its confirmation shows.
        assertTrue(TestSupport.screen(), "Sure?" in TestSupport.screen())
    }

    /**
     * A kid's menu has no editor but does change its background mode.
     */
    @Test
    fun aKidsProfileMenuHasNoEditButStepsItsBackgroundPicturesWhichAreSaved() {
        val launcher = launcherWith(dad, Profile("mia", "Mia", "👧", 120, admin = false), active = "mia")
        launcher.prefs.saveString("wizard_done", "1")
        homeFor(launcher, launcher.getAccounts().single { it.id == "mia" })
        TestSupport.click("👧 Mia")
        // The menu's text split into lines, so each assertion matches a whole entry.
        val menu = TestSupport.screen().lines()
        assertTrue(menu.toString(), "Edit profile" !in menu && "All uploaded pictures" in menu)
        TestSupport.click("Background pictures")
        // One tap on the row moves mia's bgMode to "chosen", and it reads back from the saved
        // accounts.
        assertEquals("chosen", launcher.getAccounts().single { it.id == "mia" }.bgMode)
    }

    /**
     * The lights command follows the profile's canLights flag.
     */
    @Test
    fun aKidWhoseLightsButtonIsOffIsOfferedNoLightsWhenTalkingToTheLauncherWhileAGrownUpIs() {
        // Only mia has canLights = false; dad keeps the default.
        val launcher = launcherWith(dad, Profile("mia", "Mia", "👧", 120, admin = false, canLights = false), active = "mia")
        launcher.prefs.saveString("wizard_done", "1")
        // Talking to the launcher is switched on in the prefs before any home is built.
        app.ui.VoiceSearch.setTalkEnabled(launcher.prefs, true)
        // One lamp saved, so a lights command has a device to offer.
        launcher.prefs.setTapoConfig(app.ui.TapoConfig("me@home.example", "secret", listOf(app.ui.DeviceEntry("d1", "Desk lamp", "127.0.0.1"))))
        // The microphone on the bar of each one's home; with no speech service here the command is typed.
        fun lightsOffered(id: String): Boolean {
            // A new home per call, with the bar's label and permissions for that profile.
            homeFor(launcher, launcher.getAccounts().single { it.id == id })
            TestSupport.click("\uD83C\uDFA4")
            TestSupport.type("Type to search", "lights on")
            // True only if a whole line of the suggestions is the lights entry.
            return "\uD83D\uDCA1  Turn all the lights on" in TestSupport.waitFor("Turn all the lights on", 3_000).lines()
        }
        // Mia is asked first. Dad's home is built afterwards, so his result cannot come from a
        // screen built for her.
        assertFalse(lightsOffered("mia"))
        assertTrue(lightsOffered("dad"))
    }

    /**
     * Idle sign-out: a countdown first, then the sign-out.
     */
    @Test
    fun idleProfileGetsACountdownInTheFifthMinuteAndIsThenSignedOut() {
        val activity = launcherWith(dad, Profile("mia", "Mia", "👧", 120, admin = false), active = "mia")
        // Lets the launcher start its idle checks before the clock jumps.
        TestSupport.step(1200)
        // The TV's clock (Robolectric's) jumps 250 s; the 1 s check itself runs on the wall clock.
        ShadowLooper.idleMainLooper(250, TimeUnit.SECONDS)
        // A wall-clock limit of 10 s for the countdown to appear.
        val end = System.currentTimeMillis() + 10_000
        // lastError holds the countdown's number here and stays null until it starts.
        while (activity.lastError.value == null && System.currentTimeMillis() < end) TestSupport.step()
        // After the 250 s jump the number is expected to be between 40 and 50.
        assertTrue("countdown ${activity.lastError.value}", activity.lastError.value in 40..50)
        // The countdown alone does not sign her out.
        assertEquals("mia", activity.currentUserId)
        // Another 60 s puts the idle time at 250 + 60 = 310 s, past the countdown.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        // The limit reaches end + 10 s, twenty seconds after the first deadline was set.
        while (activity.currentUserId != null && System.currentTimeMillis() < end + 10_000) TestSupport.step()
        assertNull(activity.currentUserId)
        // The sign-out also clears the countdown value.
        assertNull(activity.lastError.value)
    }

    /**
     * An OK pressed on the countdown must reset the photo frame's idle time as well.
     */
    @Test
    fun okOnTheIdleCountdownCountsAsAKeySoThePhotoFrameDoesNotSignTheKidOutAMinuteLater() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // The photo frame takes over after five minutes without a key.
        prefs.saveSettings(prefs.getSettings().copy(screensaverEnabled = true, screensaverDelayMinutes = 5))
        // A single 64 by 48 JPEG in filesDir/photos, so the frame has a picture to show.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, 1), "jpg", java.io.File(RuntimeEnvironment.getApplication().filesDir, "photos").apply { mkdirs() }.resolve("a.jpg"))
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false)))
        val launcher = TestSupport.pastTheGate().apply { setActiveProfile(getAccounts().single { it.id == "mia" }) }
        // Waits for Mia's label on the bar before time is moved.
        TestSupport.drawnUntil(launcher.window.decorView, "👧 Mia")
        // Four minutes and ten seconds with no key (the TV's clock): the countdown; OK on it with the remote.
        ShadowLooper.idleMainLooper(250, TimeUnit.SECONDS)
        // Waits for the countdown's button, which OK then presses.
        TestSupport.waitFor("OK, stay signed in", 10_000)
        TestSupport.step(1_000)
        // The OK goes to the focused countdown button.
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // A minute on, five since the key before it: the photo frame (IdleMonitor, every 15 s) took the OK for no key and signed Mia out.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        val end = System.currentTimeMillis() + 20_000
        // Runs up to 20 s, stopping early only if she is signed out.
        while (launcher.currentUserId != null && System.currentTimeMillis() < end) TestSupport.step(500)
        // She stays signed in and no overlay covers the launcher.
        assertEquals(listOf("mia", false), listOf(launcher.currentUserId, launcher.isOverlayVisible()))
    }

    /**
     * Used-up screen time ends a kid's session on the launcher.
     */
    @Test
    fun kidWhoseScreenTimeIsUsedUpIsSignedOut() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // 3600 seconds used today against dailyMinutes = 60, which is 60 × 60 = 3600, so nothing
        // is left.
        prefs.saveString("screentime", JSONObject().put("d", LocalDate.now().toString()).put("u", JSONObject().put("mia", 3600)).toString())
        val activity = launcherWith(dad, Profile("mia", "Mia", "👧", 120, admin = false, dailyMinutes = 60), active = "mia")
        // The profile check runs every 15 s.
        val end = System.currentTimeMillis() + 20_000
        // A 20 s limit, longer than one 15 s check, with half-step pauses.
        while (activity.currentUserId != null && System.currentTimeMillis() < end) TestSupport.step(500)
        assertNull(activity.currentUserId)
    }

    /**
     * The editor validates the form and appends the new profile.
     */
    @Test
    fun profileEditorChecksTheFormAndSavesTheNewProfile() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The launcher shows the editor for MainActivity.pendingProfile (LauncherContent).
        activity.setContent { Components.profileEditor(Profile("sam", "", "😀", 210, admin = false), prefs) {} }
        TestSupport.click("Save")
        assertTrue(TestSupport.screen(), "Type a name first." in TestSupport.screen())
        // The padded name is saved trimmed (checked below as "Sam").
        TestSupport.type("Name", " Sam ")
        // The ISO form is refused; only dd/mm/yyyy is accepted.
        TestSupport.type("Birthday (dd/mm/yyyy)", "2019-05-04")
        TestSupport.click("Save")
        assertTrue(TestSupport.screen(), "Type the birthday as dd/mm/yyyy." in TestSupport.screen())
        // The field is found by the text it now shows. 04/05/2019 is stored as the ISO date
        // 2019-05-04, day before month.
        TestSupport.type("2019-05-04", "04/05/2019")
        // One tap on Picture changes the avatar from 😀 to 😎.
        TestSupport.click("Picture")
        TestSupport.click("Save")
        val sam = prefs.getProfiles().single { it.id == "sam" }
        assertEquals(listOf("Sam", "2019-05-04", "😎", false), listOf(sam.name, sam.birthDate, sam.avatar, sam.admin))
        // The new profile goes after the existing one.
        assertEquals(listOf("dad", "sam"), prefs.getProfiles().map { it.id })
    }

    /** Components.profileEditor on [profile], as the main admin (dad) opens it; [use] presses its rows. */
    private fun inTheEditor(prefs: Preferences, profile: Profile, use: () -> Unit) {
        // The editor is opened as the main admin, because ActiveProfile.id is read as a global.
        ActiveProfile.id = "dad"
        // The finally block clears the global even when an assertion inside [use] throws, so later
        // tests start with no active profile.
        try {
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { Components.profileEditor(profile, prefs) {} }
            use()
        } finally {
            ActiveProfile.id = null
        }
    }

    /**
     * The editor's screen-time row for a new kid.
     */
    @Test
    fun theMainAdminAddingAKidSetsItsScreenTimeInTheEditor() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad))
        // Settings > profiles > Add a profile hands the editor a new kid (TaskLambda kind 3).
        inTheEditor(prefs, Profile("sam", "Sam", "🧒", 210, false, listOf("Apps"))) {
            // One tap on the row sets 30 minutes for the new kid.
            TestSupport.click("Screen time each day")
            TestSupport.click("Save")
            assertEquals(30, prefs.getProfiles().single { it.id == "sam" }.dailyMinutes)
        }
    }

    /**
     * The owner's own home tabs can be hidden in the editor.
     */
    @Test
    fun theMainAdminHidesASectionOfItsOwnHomeInTheEditor() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad.copy(owner = true)))
        inTheEditor(prefs, prefs.getProfiles().single()) {
            // The row shows "Live TV", but it is stored as "LiveTv", the same name used in a
            // profile's tabs further down.
            TestSupport.click("Live TV")
            TestSupport.click("Save")
            // LauncherContent hides the main admin's hiddenTabs from its home.
            assertEquals(listOf("LiveTv"), prefs.getProfiles().single().hiddenTabs)
        }
    }

    /**
     * For the owner, the editor's PIN row changes the main PIN.
     */
    @Test
    fun theMainAdminChangesThePinThatGuardsItInTheEditor() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad.copy(owner = true)))
        prefs.setPin("2468")
        inTheEditor(prefs, prefs.getProfiles().single()) {
            TestSupport.click("Set a PIN")
            // The pad takes the PIN twice, entry and confirmation, eight taps in all.
            repeat(2) { "1357".forEach { TestSupport.click(it.toString()) } }
            TestSupport.click("Save")
            // The main admin is let in with the main PIN (LauncherContent kind 3), the one it now set.
            assertTrue(prefs.verifyPin("1357"))
        }
    }

    /**
     * Deleting a kid needs a second tap on Sure?.
     */
    @Test
    fun theMainAdminRemovesAKidInTheEditorAfterSure() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad.copy(owner = true), Profile("sam", "Sam", "🧒", 210, false, listOf("Apps"))))
        inTheEditor(prefs, prefs.getProfiles().single { it.id == "sam" }) {
            TestSupport.click("Delete")
            // The first tap only asks; both profiles are still saved.
            assertEquals(listOf("dad", "sam"), prefs.getProfiles().map { it.id })
            TestSupport.click("Sure?")
            assertEquals(listOf("dad"), prefs.getProfiles().map { it.id })
        }
    }

    @Test
    fun eachProfileSeesItsOwnContinueWatchingOnceChosen() {
        // mia is never saved under her own keys, so she must see nothing.
        val mia = Profile("mia", "Mia", "👧", 120, admin = false)
        // Dad's Continue Watching, kept under his id (Preferences.scopedKey) while he watched.
        Preferences(RuntimeEnvironment.getApplication()).saveString("continue_items_dad",
            app.ui.DeviceJson.encodeDevices(listOf(app.ui.ContinueItem("movie:1", "Film A", "u", "", "", 60_000L, 600_000L, 0))))
        // And his favourite channel.
        Preferences(RuntimeEnvironment.getApplication()).saveString("iptv_favourites_dad",
            app.ui.serializeWatchlist(listOf(app.ui.IptvFavourite(app.ui.MediaKind.Live, "7", "News 24", "", ""))))
        // Choosing dad loads the data saved under his "_dad" keys.
        val launcher = launcherWith(dad, mia, active = "dad")
        // devicesState is a shared holder of Continue Watching, filled for the active profile.
        assertEquals(listOf("Film A"), app.ui.DeviceJson.devicesState.value.map { it.title })
        assertEquals(listOf("News 24"), launcher.shortcuts.value.map { (it as app.ui.IptvFavourite).name })
        // Switching to mia replaces both lists with hers, which are empty.
        launcher.setActiveProfile(mia)
        assertEquals(emptyList<Any>(), app.ui.DeviceJson.devicesState.value)
        assertEquals(emptyList<Any>(), launcher.shortcuts.value)
        // Leaves no profile active once the test ends.
        launcher.setActiveProfile(null)
    }

    /**
     * A chore on the kid's home is toggled with the remote and the stars follow.
     */
    @Test
    fun aChoreOnAKidsHomeTickedOffWithTheRemoteIsDoneAndGivesAStarAndOkAgainTakesItBack() {
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false)))
        // Two chores for mia, in order, so the first Down-Down-OK lands on the first one.
        saveChores(Preferences(RuntimeEnvironment.getApplication()), "mia", listOf(Chore("bed", "Make the bed"), Chore("teeth", "Brush teeth")))
        val launcher = TestSupport.pastTheGate().apply { setActiveProfile(getAccounts().single { it.id == "mia" }) }
        val root = launcher.window.decorView
        // Waits until the first chore is drawn with its not-done mark.
        TestSupport.drawnUntil(root, "\u2B1C Make the bed")
        // Down to the bar's Home, down to the first chore, OK.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) TestSupport.remote(key).also { TestSupport.drawnUntil(root, "\u0000", 300) }
        // The first chore's line changes to its done mark.
        assertTrue(TestSupport.screen(), "\u2705 Make the bed" in TestSupport.drawnUntil(root, "\u2705 Make the bed").lines())
        // Only the first chore is done; the second is untouched.
        assertEquals(listOf(true, false), getCachedList(launcher.prefs, "mia").map { it.isDoneToday })
        // Ticking a chore adds one star.
        assertEquals(1, starsOf(launcher.prefs, "mia"))
        // OK again on the same focused chore undoes it.
        TestSupport.remote(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(listOf(false, false), getCachedList(launcher.prefs, "mia").map { it.isDoneToday })
        // Undoing the chore also takes its star back, returning the count to 0.
        assertEquals(0, starsOf(launcher.prefs, "mia"))
    }

    /**
     * Bedtime narrows a kid's home; an admin's home is unchanged.
     */
    @Test
    fun atBedtimeAKidsHomeOffersOnlyHomeLearnAndStoriesAndNoAppsWhileAnAdminsOffersAll() {
        // A fake launchable app, so an app list has something in it whose absence can be checked.
        val info = android.content.pm.ResolveInfo().apply {
            nonLocalizedLabel = "Zebra TV"
            activityInfo = android.content.pm.ActivityInfo().apply {
                packageName = "tv.zebra"; name = "tv.zebra.Main"; exported = true
                applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "tv.zebra" }
            }
        }
        // Registered for the MAIN/LAUNCHER intent, so a query for launcher activities finds it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info)
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Start 0 and end 1440 cover the whole day, so bedtime is on whatever the clock reads.
        prefs.saveSettings(prefs.getSettings().copy(bedtimeEnabled = true, bedtimeStartMinutes = 0, bedtimeEndMinutes = 1440))
        // Mia has Apps and Radio and every app, all of which bedtime should hide.
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, tabs = listOf("Apps", "Radio"), allApps = true)))
        val launcher = TestSupport.pastTheGate().apply { setActiveProfile(getAccounts().single { it.id == "mia" }) }
        val sections = listOf("Apps", "Live TV", "Radio", "Learn", "Stories")
        // Waits for "Stories", one of the sections offered at bedtime.
        val kid = TestSupport.drawnUntil(launcher.window.decorView, "Stories").lines()
        // filter keeps the list's order, so only Learn and Stories survive on the kid's home.
        assertEquals(listOf("Learn", "Stories"), sections.filter { it in kid })
        assertFalse(kid.toString(), "Zebra TV" in kid)
        launcher.setActiveProfile(launcher.getAccounts().single { it.id == "dad" })
        // Dad's home shows the fake app and all five sections.
        val admin = TestSupport.drawnUntil(launcher.window.decorView, "Zebra TV").lines()
        assertEquals(sections, sections.filter { it in admin })
    }

    /**
     * The service charges screen time and ends the profile when it runs out.
     */
    @Test
    fun backgroundServiceChargesTheKidsScreenTimeAndEndsTheProfileWhenItRunsOut() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        // commit() writes synchronously, so the flag is stored before the service is created
        // below.
        prefs.prefs.edit().putBoolean("web_enabled", false).commit()
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, dailyMinutes = 60)))
        // Ten seconds of Mia's hour are left.
        prefs.saveString("screentime", JSONObject().put("d", LocalDate.now().toString()).put("u", JSONObject().put("mia", 3590)).toString())
        ActiveProfile.id = "mia"
        // The service's screen-time loop charges the active profile every 30 s.
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        // Destroying the service and clearing the global in finally keeps them from leaking into
        // later tests.
        try {
            // 45 s of wall clock is more than one 30 s charge.
            val end = System.currentTimeMillis() + 45_000
            while (ActiveProfile.id != null && System.currentTimeMillis() < end) TestSupport.step(500)
            assertNull(ActiveProfile.id)
            // One charge: 3590 + 30 = 3620, past the 3600 allowed, which ends the profile.
            assertEquals(3620, JSONObject(prefs.getStringOrEmpty("screentime")).getJSONObject("u").getInt("mia"))
            assertEquals("⏳ Mia's screen time ran out", Notifications.getItems().first().name)
            // The launcher is brought to the front.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component }.toList()
            // Started activities are drained from the shadow application and checked for
            // MainActivity.
            assertTrue(started.toString(), ComponentName(app, MainActivity::class.java) in started)
        } finally {
            service.onDestroy()
            ActiveProfile.id = null
        }
    }

    /**
     * A kid whose time runs out inside another app sees the picker when the launcher returns.
     */
    @Test
    fun aKidWhoseScreenTimeTheServiceEndsInAnAppIsSignedOutWhenTheLauncherComesBack() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Same flag as the test above, stored before the service starts.
        prefs.prefs.edit().putBoolean("web_enabled", false).commit()
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, dailyMinutes = 60)))
        // Ten seconds of Mia's hour are left; signed in, she opens an app, so the launcher goes behind it.
        prefs.saveString("screentime", JSONObject().put("d", LocalDate.now().toString()).put("u", JSONObject().put("mia", 3590)).toString())
        val launcher = TestSupport.pastTheGate().apply { setActiveProfile(getAccounts().single { it.id == "mia" }) }
        TestSupport.drawnUntil(launcher.window.decorView, "👧 Mia")
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        // Pausing the launcher stands for another app having been opened.
        instrumentation.callActivityOnPause(launcher)
        // Created only after the pause, so its charge happens while the launcher is in the
        // background.
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            val end = System.currentTimeMillis() + 45_000
            // Waits until the service has ended her profile.
            while (ActiveProfile.id != null && System.currentTimeMillis() < end) TestSupport.step(500)
            // The service ended her time and brings the launcher forward: the picker, not her home (it stayed up to 15 s).
            instrumentation.callActivityOnResume(launcher)
            TestSupport.step(500)
            // On resume the launcher signs her out at once, without waiting for its own check.
            assertNull(launcher.currentUserId)
            // The picker is drawn within 2 s.
            TestSupport.drawnUntil(launcher.window.decorView, "Who's watching?", 2_000)
        } finally {
            service.onDestroy()
            ActiveProfile.id = null
        }
    }

    /**
     * The warning's wording counts the minutes left.
     */
    @Test
    fun theScreenTimeWarningSaysTheMinutesAKidHasLeft() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.prefs.edit().putBoolean("web_enabled", false).commit()
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "👧", 120, admin = false, dailyMinutes = 60)))
        // 54 min 30 s used: the service's next 30 s tick leaves Mia five minutes (300 s).
        prefs.saveString("screentime", JSONObject().put("d", LocalDate.now().toString()).put("u", JSONObject().put("mia", 3270)).toString())
        ActiveProfile.id = "mia"
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            val end = System.currentTimeMillis() + 45_000
            // Waits for the first notification that starts with the hourglass, at most 45 s.
            while (Notifications.getItems().none { it.name.startsWith("⏳") } && System.currentTimeMillis() < end) TestSupport.step(500)
            // 3600 - (3270 + 30) = 300 s, shown as 5 minutes.
            assertEquals("⏳ Mia: 5 minutes of screen time left today", Notifications.getItems().first().name)
        } finally {
            service.onDestroy()
            ActiveProfile.id = null
        }
    }

    /**
     * The weekly report is switched on and built on demand with each kid's figures.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun weeklyReportIsSwitchedOnAndMadeNowWithEachKidsScreenTime() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // The avatar is given as an escaped string here; the test only reads the figures.
        prefs.setProfiles(listOf(dad, Profile("mia", "Mia", "\uD83D\uDC67", 120, admin = false)))
        // Mia watched for 75 minutes today (the activity log keeps seconds).
        prefs.saveString("activity_log", JSONObject().put(LocalDate.now().toString(), JSONObject().put("mia", JSONObject().put("s", 4500))).toString())
        // And earned two stars (a chore ticked twice).
        repeat(2) { app.ui.addStars(prefs, "mia", 1) }
        // A tall 4000 dp screen, so the settings rows are drawn without scrolling.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), {}, prefs.getProfiles(), 0, {}, {}, "", {}) }
        TestSupport.step()
        // The report's rows are in the Backup section.
        TestSupport.click(app.ui.SetupSection.BACKUP.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Weekly report for parents")
        TestSupport.click("Weekly report for parents")
        // Choosing the schedule stores "1" under weekly_on.
        TestSupport.click("Every Sunday evening")
        assertEquals("1", prefs.getStringOrEmpty("weekly_on"))
        // The report is built now and its status line is shown.
        TestSupport.click("Make this week's report now")
        val shown = TestSupport.waitFor("Report ready")
        // 4500 s / 60 = 75 minutes, written as "1 h 15 min"; two addStars(1) calls give 2.
        assertTrue(shown, "Report ready. Add an email address under Sign-ins & alerts to have it emailed too." in shown && "Screen time: 1 h 15 min" in shown && "Stars earned: 2" in shown)
    }
    /**
     * Playing a channel as a kid is recorded as watched in the report.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aChannelAKidPlaysFromTheLiveTvFavouritesIsListedAsWatchedInTheWeeklyReport() {
        // Mia's only tab is LiveTv.
        val mia = Profile("mia", "Mia", "👧", 120, admin = false, tabs = listOf("LiveTv"))
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(dad, mia))
        // Credentials are needed so her favourite can be played.
        prefs.setIptvCredentials(app.ui.IptvConfig("127.0.0.1:9", "viewer", "secret"))
        // Her favourite is saved under her own "_mia" key.
        prefs.saveString("iptv_favourites_mia", app.ui.serializeWatchlist(listOf(app.ui.IptvFavourite(app.ui.MediaKind.Live, "11", "News One", "", ""))))
        val launcher = TestSupport.pastTheGate().apply { setActiveProfile(mia) }
        TestSupport.drawnUntil(launcher.window.decorView, "Live TV")
        // To Mia's Live TV tab, down to her favourite channel and OK: it plays.
        val (right, ok, down, left) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT)
        // Each key is followed by a 300 wait so focus moves before the next one.
        for (key in listOf(right, ok, down, left, ok, down, ok)) TestSupport.remote(key).also { TestSupport.drawnUntil(launcher.window.decorView, "\u0000", 300) }
        // The report text is built again here rather than read from a screen.
        assertTrue(app.ui.buildReportText(prefs), "Watched: News One" in app.ui.buildReportText(prefs))
        // Leaves no profile active once the test ends.
        launcher.setActiveProfile(null)
    }

    /**
     * An app opened for a kid is held under that kid's volume cap.
     */
    @Test
    fun anAppOpenedForAKidIsHeldUnderTheKidsVolumeCap() {
        val app = RuntimeEnvironment.getApplication()
        // The flag is stored before the service is created.
        Preferences(app).prefs.edit().putBoolean("web_enabled", false).commit()
        val audio = app.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager
        val max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
        // Music volume starts at the maximum, so any cap shows as a drop.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, max, 0)
        // The cap is given as 40 percent of the maximum.
        val activity = launcherWith(dad, Profile("mia", "Mia", "👧", 120, admin = false, maxVolume = 40), active = "mia")
        // As LauncherContent's ProfileTask sets it for the profile in use.
        ActiveProfile.id = "mia"
        // The service's volume limiter looks every 350 ms.
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // Long enough for several of the limiter's passes while the launcher is still in
            // front.
            TestSupport.step(1500)
            // On the launcher itself nothing is capped.
            assertEquals(max, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC))
            // A launchable entry with an empty Intent and a small bitmap. The cap applies once
            // something other than the launcher is in use.
            activity.launch(AppEntry("Zebra TV", "tv.zebra", android.content.Intent(), android.graphics.Bitmap.createBitmap(32, 18, android.graphics.Bitmap.Config.ARGB_8888)))
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 s for the volume to leave the maximum.
            while (audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == max && System.currentTimeMillis() < end) TestSupport.step()
            // Integer arithmetic: with a maximum of 15 the cap is 15 × 40 / 100 = 6.
            assertEquals(max * 40 / 100, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC))
        } finally {
            // The service is destroyed and both ActiveProfile globals are cleared, so later tests
            // start with none set.
            service.onDestroy()
            ActiveProfile.id = null
            ActiveProfile.currentPackage = null
        }
    }
    /**
     * The first-run wizard creates the main admin with the chosen PIN.
     */
    @Test
    fun setupWizardMakesTheMainAdminWithTheChosenPinAndIsDone() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Set only by PinScreen's final callback.
        var done = false
        activity.setContent { app.ui.PinScreen(prefs.getSettings(), {}) { done = true } }
        TestSupport.click("Start setting up")
        // Two Nexts reach the name step.
        repeat(2) { TestSupport.click("Next") }
        // The padded name is saved trimmed as Anna.
        TestSupport.type("Your name", " Anna ")
        // The PIN pad asks twice (NewPinPrompt).
        TestSupport.click("Choose your 4-digit PIN")
        // Entry and confirmation, eight taps in all.
        repeat(2) { "2468".forEach { TestSupport.click(it.toString()) } }
        assertTrue(TestSupport.screen(), "PIN chosen \u2713" in TestSupport.waitFor("PIN chosen"))
        // Three Nexts reach the summary that names the profile.
        repeat(3) { TestSupport.click("Next") }
        assertTrue(TestSupport.screen(), "Your profile: Anna" in TestSupport.waitFor("Your profile: Anna"))
        TestSupport.click("Finish")
        assertTrue(done)
        // Finish stores "1" under wizard_done, the key the home tests set by hand.
        assertEquals("1", prefs.getStringOrEmpty("wizard_done"))
        assertTrue(prefs.verifyPin("2468"))
        val anna = prefs.getProfiles().single()
        // The single profile the wizard saves is both admin and owner.
        assertEquals(listOf("Anna", true, true), listOf(anna.name, anna.admin, anna.owner))
    }
}
