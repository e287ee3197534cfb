/*
 * Robolectric tests that drive the launcher's home, app list, voice commands, sleep timer, photo
 * frame, scenes and PIN checks through its real screens, reading results from drawn text, started
 * intents, saved preferences and shadowed system services. Apps are faked by registering
 * ResolveInfo entries with the shadow package manager before MainActivity is built, so its startup
 * load finds them. Many tests build MainActivity and show its home through homeOf in a second
 * activity, or set TestSupport.plainHome or TestSupport.pastTheGate as content, then act with
 * clicks, typing or remote keys. Shared static state such as the sleep timer, the radio player and
 * the scene store is set directly from the tests.
 */
package com.bribenex.tvlauncher

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.ResolveInfo
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Context
import android.media.AudioManager
import app.ui.AppManager
import app.ui.HomeScreen2
import app.ui.IptvConfig
import app.ui.LauncherContent
import app.ui.SleepTimer
import app.ui.MainActivityHandler
import app.ui.Preferences
import app.ui.Profile
import app.ui.Screens
import app.ui.StorageBrowserScreen
import app.ui.verifyPin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeAppsTest : ScreenTest() {
    /**
     * Registers one ResolveInfo, labelled through nonLocalizedLabel and naming an exported
     * activity "<pkg>.Main", for an ACTION_MAIN intent with each given category; with no
     * categories nothing is registered. The same info object serves every category, so an app
     * given two categories is one activity found by two different queries.
     */
    private fun install(pkg: String, label: String, vararg categories: String) {
        val info = ResolveInfo().apply {
            nonLocalizedLabel = label
            activityInfo = ActivityInfo().apply {
                packageName = pkg; name = "$pkg.Main"; exported = true
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            }
        }
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (category in categories) pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(category), info)
    }

    /** The launcher as it starts: it loads the apps (StartupTask3 -> AppListLoader). */
    private fun launcherWithTwoApps(): MainActivity {
        // Zebra TV gets both the leanback and the plain launcher category, Alpha Player only the
        // plain one; both are registered before setup(), since the load happens while the activity
        // is being set up.
        install("tv.zebra", "Zebra TV", Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER)
        install("org.alpha.player", "Alpha Player", Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * A screen with the launcher's home as LauncherContent hands it the launcher's state and callbacks (here behind the licence
     * gate), in a window with the TV's focus; with no profile, its background pictures are all the pictures.
     */
    private fun homeOf(launcher: MainActivity, onBusy: (Any?) -> Unit = {}) = Robolectric.buildActivity(ComponentActivity::class.java).create().also {
        it.get().setContent {
            // HomeContent's arguments are positional: the MainActivityHandler and LauncherContent
            // objects route the launcher's own callbacks, the launcher's state values come from
            // its fields, and the empty lists, no-op lambdas, nulls and flags fill the remaining
            // slots. onBusy fills the slot that a later test hands MainActivityHandler(launcher,
            // 10).
            HomeScreen2.HomeContent(
                launcher.apps.value, launcher.appIds.value, launcher.favouriteIds.value, false, launcher.verifyPin(null), MainActivityHandler(launcher, 1),
                MainActivityHandler(launcher, 2), launcher.settings.value, MainActivityHandler(launcher, 3), emptyList<Any>(), {}, {},
                emptyList<Any>(), {}, emptyList<Any>(), {}, "", {}, emptyList<Any>(), {}, emptyList<Any>(), {}, null, {}, true, null, true,
                null, false, null, launcher.prefs.getTapoConfig(), emptyList<Any>(), {}, null, launcher.photos.value, launcher.prefs,
                IptvConfig("", "", ""), {}, onBusy, launcher::launch, MainActivityHandler(launcher, 11), MainActivityHandler(launcher, 12),
                MainActivityHandler(launcher, 13), {}, {}, launcher.appLabels.value, LauncherContent(launcher, 1), emptyList<Any>(), { _, _ -> },
            )
        }
    }.start().postCreate(null).resume().visible().windowFocusChanged(true).get()

    @Test
    fun anAppRenamedFromItsOptionsKeepsItsNewNameOnTheAppsTab() {
        val launcher = launcherWithTwoApps()
        // Saved before any home is drawn; each test here that draws a home sets this key first.
        launcher.prefs.saveString("wizard_done", "1")
        homeOf(launcher)
        // The long click opens the app's options; the text goes into the box labelled Name, and
        // Rename stores it in launcher.appLabels keyed by package name.
        TestSupport.click("Apps")
        TestSupport.longClick("Alpha Player")
        TestSupport.type("Name", "Films")
        TestSupport.click("Rename")
        assertEquals(mapOf("org.alpha.player" to "Films"), launcher.appLabels.value)
        // The home shown again (a closed dialog stops its window here): the tile has its new name.
        // Home's apps row (alone on Home, so no notices of other tests push it off the screen) has the new name too.
        launcher.prefs.setHomeRows(listOf(listOf(app.ui.HomeRowKind.Apps)))
        // This second home reads the label from the launcher's state, so the new name must come
        // from what Rename stored, not from the first home's screen.
        val again = homeOf(launcher).window.decorView
        val end = System.currentTimeMillis() + 10_000
        // Redraws and steps the main looper for up to 10 seconds until the apps row shows Zebra
        // TV, since the row may fill only after the first frames.
        while ("Zebra TV" !in LauncherHost.screenText(again) && System.currentTimeMillis() < end) { TestSupport.drawnUntil(again, ""); TestSupport.step() }
        val home = LauncherHost.screenText(again)
        // Films must replace Alpha Player, not appear beside it.
        assertTrue(home, "Zebra TV" in home && "Films" in home && "Alpha Player" !in home)
        TestSupport.click("Apps")
        TestSupport.drawnUntil(again, "Films")
        val shown = LauncherHost.screenText(again)
        assertTrue(shown, "Films" in shown && "Alpha Player" !in shown && "Zebra TV" in shown)
    }

    @Test
    fun aRenamedAppsOptionsOnTheAppsTabAreHeadedWithItsNewName() {
        val launcher = launcherWithTwoApps()
        launcher.prefs.saveString("wizard_done", "1")
        // Invoked with a package name and a label, this callback renames the app before any home
        // exists, so the tile already reads Films when the Apps tab opens and the long click below
        // can find it.
        LauncherContent(launcher, 1)("org.alpha.player", "Films")
        homeOf(launcher)
        TestSupport.click("Apps")
        TestSupport.longClick("Films")
        // The options are headed as the tile (and Home's apps row's options) name it.
        val shown = TestSupport.waitFor("Rename")
        // Alpha Player missing from the options proves the header uses the stored label rather
        // than the installed one.
        assertTrue(shown, "Rename" in shown && "Alpha Player" !in shown)
    }

    @Test
    fun anAppSaidByTheNameItWasRenamedToIsOfferedAndStartedByTheLauncher() {
        val launcher = launcherWithTwoApps()
        launcher.prefs.saveString("wizard_done", "1")
        // With talk enabled the home's bar has the microphone that the click on 🎤 below opens.
        app.ui.VoiceSearch.setTalkEnabled(launcher.prefs, true)
        launcher.prefs.setInputName("org.alpha.player", "Films")
        // The name is written straight into preferences, so the running launcher is told to read
        // them again before the home is built.
        launcher.reloadFromPrefs()
        homeOf(launcher)
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "films")
        // The lower-case "films" typed must match the label Films; offers for apps are drawn as 📱,
        // two spaces and the name.
        TestSupport.click("\uD83D\uDCF1  Films")
        // The started component is the "<pkg>.Main" activity that install() registered.
        assertEquals(ComponentName("org.alpha.player", "org.alpha.player.Main"), shadowOf(launcher).nextStartedActivity.component)
    }

    @Test
    fun anAppWithAPlusInItsNameIsOfferedWhenItsNameIsSaidWithPlus() {
        // Only this app is registered in this test, and only under the leanback category.
        install("com.example.plus", "Disney+", Intent.CATEGORY_LEANBACK_LAUNCHER)
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(launcher.prefs, true)
        homeOf(launcher)
        TestSupport.click("\uD83C\uDFA4")
        // What a speech service writes for "Disney Plus".
        TestSupport.type("Type to search", "Disney plus")
        // The offer only appears if the spoken word "plus" is matched to the "+" in the label.
        TestSupport.click("\uD83D\uDCF1  Disney+")
        assertEquals(ComponentName("com.example.plus", "com.example.plus.Main"), shadowOf(launcher).nextStartedActivity.component)
    }

    @Test
    fun theHomesWeatherSaysTodaysRainInTenthsOfAMillimetre() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        // The coordinates are committed before the home is drawn, so the forecast it fetches is
        // for them.
        prefs.prefs.edit().putString("weather_latitude", "52.2053").putString("weather_longitude", "0.1218").commit()
        // api.met.no's stand-in: this hour's 0.1 mm and the next hour's 0.2 mm.
        fun reading(at: java.time.Instant, mm: Double) = """{"time":"$at","data":{"instant":{"details":{"air_temperature":9.0}},""" +
            """"next_1_hours":{"summary":{"symbol_code":"rain"},"details":{"precipitation_amount":$mm}}}}"""
        // Truncated so each time written into the JSON has whole seconds.
        val now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
        // One reading 3000 s (50 minutes) before now and one 600 s (10 minutes) after; the
        // assertion below expects today's total, 0.1 + 0.2 = 0.3 mm.
        val body = """{"properties":{"timeseries":[${reading(now.minusSeconds(3000), 0.1)},${reading(now.plusSeconds(600), 0.2)}]}}"""
        // Both readings fall on today: the clock read in the time zone where it is now midday (near midnight one was another day's).
        val zone = java.util.TimeZone.getDefault()
        // Offset that puts local time at midday. Example: at 20:00 UTC, (12 - 20 + 24) % 24 = 16,
        // which is over 14 and so becomes 16 - 24 = -8, giving UTC-8 and local 12:00; at 03:00 UTC
        // it is 9, giving UTC+9. The result always lies between -9 and +14 hours.
        val hours = (12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour + 24) % 24
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(if (hours > 14) hours - 24 else hours)))
        try {
            // TestSupport.StandIn answers every request with status 200 and this body until the
            // use block closes it.
            TestSupport.StandIn(443, true) { 200 to body }.use {
                Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TestSupport.plainHome(prefs) }
                // Waits for the weather line, whose text carries " mm, wind".
                val shown = TestSupport.waitFor(" mm, wind")
                assertTrue(shown, "rain 0.3 mm, wind" in shown)
            }
        } finally {
            // The default time zone is JVM-wide, so it is restored even when the assertion throws.
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun okHeldOnAnAppOnTheAppsTabOpensItsOptionsAndDoesNotStartIt() {
        val launcher = launcherWithTwoApps()
        launcher.prefs.saveString("wizard_done", "1")
        homeOf(launcher)
        TestSupport.waitFor("Apps")
        // Right from Home to Apps, OK, down to the first app, and OK held there.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)) TestSupport.remote(key)
        // Held rather than pressed: a held OK must open the options.
        TestSupport.remote(KeyEvent.KEYCODE_DPAD_CENTER, held = true)
        assertTrue(TestSupport.screen(), "Rename" in TestSupport.waitFor("Rename", 3_000))
        // No started activity at all shows the held OK did not also launch the app.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theClockOverTheHomeFollowsTheTwelveHourTimeFormat() {
        // Committed to the launcher's preference file before anything is drawn, so the clock's
        // first frame already uses the twelve-hour form.
        Preferences(RuntimeEnvironment.getApplication()).prefs.edit().putBoolean("use_24_hour", false).commit()
        // LauncherContent draws it at the bottom of the home.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { app.ui.Components.clock(androidx.compose.ui.Modifier) }
        TestSupport.step()
        // One or two hour digits, a colon, two minute digits, whitespace and AM or PM, for example
        // "9:05 PM".
        assertTrue(TestSupport.screen(), Regex("\\b\\d{1,2}:\\d{2}\\s(AM|PM)\\b").containsMatchIn(TestSupport.screen()))
    }

    @Test
    fun sleepTimerFadesTheVolumeOverItsLastMinuteThenStopsWhatPlaysAndPutsTheVolumeBack() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starting at 10 gives the fade steps to fall through.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0)
        // Counts calls of the stop callback, so a second call would be caught.
        var stopped = 0
        activity.setContent { HomeScreen2.SleepTimerEffect { stopped++ } }
        // Thirty seconds left: half way down the last minute's fade.
        SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 30_000L
        val end = System.currentTimeMillis() + 10_000
        // Steps for up to 10 seconds until the volume first leaves 10.
        while (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 10 && System.currentTimeMillis() < end) TestSupport.step()
        // Accepts 3 to 5 of the starting 10, around the fade's halfway point; no stop yet.
        assertTrue("${audio.getStreamVolume(AudioManager.STREAM_MUSIC)}", audio.getStreamVolume(AudioManager.STREAM_MUSIC) in 3..5)
        assertEquals(0, stopped)
        // Time runs out: playback stops once, the timer is off and the volume is back.
        SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 1_000L
        // The deadline runs 10 seconds past the first loop's.
        while (SleepTimer.getSleepTimerMillis() != 0L && System.currentTimeMillis() < end + 10_000) TestSupport.step()
        assertEquals(1, stopped)
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun theSleepTimerRunningOutTellsWhenTheTvCouldNotBePutToSleep() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        // With runOnSleepTimerEnd on, the timer's end leads to the attempt whose failure toast is
        // checked below.
        prefs.saveSettings(prefs.getSettings().copy(runOnSleepTimerEnd = true))
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        home.setContent { TestSupport.plainHome(prefs) }
        // Waits until the home has drawn, shown by its Web entry, before the timer is set.
        TestSupport.drawnUntil(home.window.decorView, "Web")
        // No TV's debugging service answers on 127.0.0.1:5555: the sleep key is refused.
        SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 1_000L
        val end = System.currentTimeMillis() + 20_000
        // Steps for up to 20 seconds until any toast has been shown.
        while (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) TestSupport.step()
        assertTrue("${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}",
            "The sleep timer couldn't put the TV to sleep. Couldn't reach" in "${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
    }

    @Test
    fun theSleepTimerStopsTheRadioWhileTheProfilePickerShows() {
        // One admin profile saved before the launcher starts.
        Preferences(RuntimeEnvironment.getApplication()).setProfiles(listOf(Profile("dad", "Dad", "\uD83D\uDC68", 210, admin = true)))
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Past the licence gate, signed out (as after the auto sign-out): the picker shows instead of the home.
        // (once the gate has its refusal, which would otherwise come after and close it again)
        TestSupport.waitFor("Couldn't reach")
        // Sets the licence gate straight to licensed.
        app.ui.Screens.licence!!.statusFlow.value = app.ui.LicenseStatus.licensed
        app.ui.DispatchTask(8, launcher, app.ui.RadioStation("", "Radio R", "http://127.0.0.1:9/r", "", "", "", 0)).run()
        TestSupport.step()
        // Dad on screen shows the profile picker is what is drawn while the radio plays.
        assertTrue(TestSupport.screen(), "Dad" in TestSupport.screen())
        SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 1_000L
        val end = System.currentTimeMillis() + 10_000
        while (SleepTimer.getSleepTimerMillis() != 0L && System.currentTimeMillis() < end) TestSupport.step()
        // Both the radio's station and the timer must end up cleared, even though the home is not
        // showing.
        assertTrue(app.ui.RadioPlayer.station.value == null && SleepTimer.getSleepTimerMillis() == 0L)
        // Releases the shared player and clears the field, so a later test starts from no player.
        app.ui.RadioPlayer.player!!.release().also { app.ui.RadioPlayer.player = null }
    }

    @Test
    fun installedAppsAreListedSortedWithBannersLaunchInTheirOwnTaskAndTheHomeChooserCanBeReopened() {
        val activity = launcherWithTwoApps()
        val apps = activity.apps.value
        // The launcher itself is left out.
        assertEquals(listOf("Alpha Player", "Zebra TV"), apps.map { it.label })
        // Each app's image is 320 by 180.
        assertEquals(listOf(320 to 180, 320 to 180), apps.map { it.image.width to it.image.height })

        // After the sort, apps[1] is Zebra TV.
        activity.launch(apps[1])
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName("tv.zebra", "tv.zebra.Main"), started.component)
        // Masking with FLAG_ACTIVITY_NEW_TASK checks that one flag whatever else is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        // "Back to the TV's own home": the HOME chooser opens again.
        activity.revertLauncher()
        val home = shadowOf(activity).nextStartedActivity
        // The intent must be ACTION_MAIN with HOME as its only category.
        assertEquals(Intent.ACTION_MAIN to setOf(Intent.CATEGORY_HOME), home.action to home.categories)
    }

    @Test
    fun anAppRemovedWhileTheLauncherRunsLeavesItsAppList() {
        val activity = launcherWithTwoApps()
        // Uninstalled (the app options' Uninstall, the web page's remove): the system tells of the removed package.
        shadowOf(activity.packageManager).removeResolveInfosForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "org.alpha.player")
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.fromParts("package", "org.alpha.player", null)))
        // One main-looper step lets the broadcast be handled before the list is read.
        TestSupport.step()
        assertEquals(listOf("Zebra TV"), activity.apps.value.map { it.label })
    }

    @Test
    fun appOptionsFavouriteAndLockTheAppAndOpenItsInfoAndUninstall() {
        val activity = launcherWithTwoApps()
        val alpha = activity.apps.value.first { it.packageName == "org.alpha.player" }
        // The app options on Home (MainActivityHandler kinds 11, 2, 12, 13).
        MainActivityHandler(activity, 11).invoke(alpha)
        MainActivityHandler(activity, 2).invoke(alpha)
        assertEquals(listOf("org.alpha.player"), activity.favouriteIds.value)
        assertEquals(listOf("org.alpha.player"), activity.appIds.value)
        MainActivityHandler(activity, 11).invoke(alpha)
        assertEquals(emptyList<String>(), activity.favouriteIds.value)

        // Kind 12 must open the system's app details page for the package, and kind 13 the
        // system's uninstall for it.
        MainActivityHandler(activity, 12).invoke(alpha)
        val info = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS" to "package:org.alpha.player", info.action to info.dataString)
        MainActivityHandler(activity, 13).invoke(alpha)
        val remove = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to "package:org.alpha.player", remove.action to remove.dataString)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun anAppUninstalledFromItsOptionsOnTheAppsTabLeavesTheFocusThereSoOkStartsTheNext() {
        install("tv.zebra", "Zebra TV", Intent.CATEGORY_LAUNCHER)
        install("org.alpha.player", "Alpha Player", Intent.CATEGORY_LAUNCHER)
        // Both apps are registered before TestSupport.pastTheGate builds the launcher.
        val launcher = TestSupport.pastTheGate()
        TestSupport.drawnUntil(launcher.window.decorView, "Zebra TV")
        // Down to the bar, Right to Apps, OK, Down to Alpha Player, OK held, Down to Uninstall, OK.
        val (down, ok) = KeyEvent.KEYCODE_DPAD_DOWN to KeyEvent.KEYCODE_DPAD_CENTER
        // Keys in order: Down, Right, OK, Down, OK held, five Downs, OK; the five Downs walk the
        // options from their first entry to Uninstall.
        for ((key, held) in listOf(down to false, KeyEvent.KEYCODE_DPAD_RIGHT to false, ok to false, down to false, ok to true) + List(5) { down to false } + (ok to false))
            // Searching for the NUL character serves as a pause of up to 300 ms after each key
            // while the newest window draws.
            TestSupport.remote(key, held).also { TestSupport.drawnUntil(TestSupport.windows().last(), "\u0000", 300) }
        // Uninstall only asks the system; the app stays listed until the removal is reported
        // below.
        assertEquals(Intent.ACTION_DELETE, shadowOf(launcher).nextStartedActivity.action)
        // The system removes it and tells the launcher; then OK.
        shadowOf(launcher.packageManager).removeResolveInfosForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "org.alpha.player")
        launcher.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.fromParts("package", "org.alpha.player", null)))
        // A pause of up to 800 ms for the removal to reach the screen before the next OK.
        TestSupport.drawnUntil(launcher.window.decorView, "\u0000", 800)
        TestSupport.remote(ok)
        // Zebra TV, in its place, starts (the focus had fallen to the bar's Home, whose OK left the Apps tab).
        assertEquals(ComponentName("tv.zebra", "tv.zebra.Main"), shadowOf(launcher).nextStartedActivity?.component)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun anAppLockedFromItsOptionsShowsItsBadgeAndStartsOnlyForTheMainPin() {
        install("org.alpha.player", "Alpha Player", Intent.CATEGORY_LAUNCHER)
        val launcher = TestSupport.pastTheGate()
        // The main PIN is set after the launcher has started, before the options are walked.
        launcher.prefs.setPin("2468")
        TestSupport.drawnUntil(launcher.window.decorView, "Alpha Player")
        // Down to the bar, Right to Apps, OK, Down to Alpha Player, OK held, Down to Lock with PIN, OK; then OK on the app.
        val (down, ok) = KeyEvent.KEYCODE_DPAD_DOWN to KeyEvent.KEYCODE_DPAD_CENTER
        // The same walk as the uninstall test but three Downs, reaching Lock with PIN; the first
        // final OK picks it and the second presses OK on the now locked app.
        for ((key, held) in listOf(down to false, KeyEvent.KEYCODE_DPAD_RIGHT to false, ok to false, down to false, ok to true) + List(3) { down to false } + (ok to false) + (ok to false))
            TestSupport.remote(key, held).also { TestSupport.drawnUntil(TestSupport.windows().last(), "\u0000", 300) }
        // 🔒 is the badge on the locked tile; the OK on it asks for a PIN instead of starting it.
        assertTrue(TestSupport.screen(), "\ud83d\udd12" in TestSupport.screen() && "PIN" in TestSupport.waitFor("PIN", 3_000))
        TestSupport.type("PIN", "1357")
        TestSupport.click("OK")
        // A wrong PIN, 1357, starts nothing.
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        TestSupport.type("PIN", "2468")
        TestSupport.click("OK")
        // Only 2468, the PIN given to setPin, starts the app.
        assertEquals(ComponentName("org.alpha.player", "org.alpha.player.Main"), shadowOf(launcher).nextStartedActivity?.component)
    }

    @Test
    fun removingAnAppAsksTheSystemAndReportsItsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.alpha.player"
            applicationInfo = ApplicationInfo().apply { packageName = "org.alpha.player" }
        })
        // Asked to remove the launcher's own package, removeApp only sets its status.
        AppManager.removeApp(app, app.packageName)
        assertEquals("This launcher can't remove itself.", AppManager.status)

        // From the web page's app list: the system's uninstall dialog is asked for.
        AppManager.removeApp(app, "org.alpha.player")
        val end = System.currentTimeMillis() + 10_000
        // Steps for up to 10 seconds while AppManager.lock is set.
        while (AppManager.lock && System.currentTimeMillis() < end) TestSupport.step()
        // The request for another package ends with the system's dialog to confirm, not with the
        // removal itself.
        assertEquals("Confirm the removal on the TV screen.", AppManager.status)
        // The system answers through UpdateReceiver.
        UpdateReceiver().onReceive(app, Intent().putExtra("kind", "uninstall")
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
            .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "org.alpha.player"))
        // The status names the removed package.
        assertEquals("Removed org.alpha.player.", AppManager.status)
    }
    @Test
    fun anAppFileOnAUsbDriveIsOfferedForInstallAndOneTheSystemCantReadIsTurnedDown() {
        TestSupport.usbDrive { drive ->
            File(drive, "zebra-tv.apk").writeBytes(ByteArray(256) { it.toByte() })
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // The Files tab, where app files may be installed.
            activity.setContent { StorageBrowserScreen(emptyList(), {}, true, false, Preferences(app)) {} }
            val root = activity.window.decorView
            // In the browser, 📁 heads folders and 📦 heads app files; the drive shows with its
            // folder name.
            TestSupport.drawnUntil(root, "\ud83d\udcc1  USB drive (${drive.name})")
            TestSupport.click("\ud83d\udcc1  USB drive (${drive.name})")
            TestSupport.drawnUntil(root, "\ud83d\udce6  zebra-tv.apk")
            TestSupport.click("\ud83d\udce6  zebra-tv.apk")
            assertTrue(TestSupport.screen(), "Install zebra-tv.apk?" in TestSupport.waitFor("Install zebra-tv.apk?"))
            TestSupport.click("\ud83d\udce6  Install")
            val end = System.currentTimeMillis() + 10_000
            // Steps for up to 10 seconds until the refusal status is set.
            while (AppManager.status != "zebra-tv.apk is not a usable app file." && System.currentTimeMillis() < end) TestSupport.step()
            assertEquals("zebra-tv.apk is not a usable app file.", AppManager.status)
            // No installer session may be left open after the refusal.
            assertEquals(emptyList<Any>(), app.packageManager.packageInstaller.allSessions)
        }
    }

    @Test
    fun idleLauncherShowsThePhotoFrameWithThisDaysPictureFirstAndSignsTheProfileOut() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        // The photo frame comes after one idle minute, and the one profile gives the idle sign-out
        // someone to sign out.
        prefs.saveSettings(prefs.getSettings().copy(screensaverEnabled = true, screensaverDelayMinutes = 1))
        prefs.setProfiles(listOf(Profile("dad", "Dad", "\uD83D\uDC68", 210, admin = true)))
        // Two uploaded pictures; the second was taken on this day three years ago.
        val photos = File(app.filesDir, "photos").apply { mkdirs() }
        // Two 64x48 JPEGs written with ImageIO into the launcher's photos folder.
        for (name in listOf("a-garden.jpg", "b-party.jpg")) javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", File(photos, name))
        android.media.ExifInterface(File(photos, "b-party.jpg").path).apply {
            // Today's month and day three years back, in EXIF's yyyy:MM:dd form followed by
            // 18:30:00.
            setAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL, java.time.LocalDate.now().minusYears(3).format(java.time.format.DateTimeFormatter.ofPattern("yyyy:MM:dd")) + " 18:30:00")
            saveAttributes()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Signs the single account in, so the idle timeout has a profile to clear.
        activity.setActiveProfile(activity.getAccounts().single())
        // A minute and a half with no key pressed (the TV's clock); IdleMonitor looks every 15 s.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(90, java.util.concurrent.TimeUnit.SECONDS)
        val end = System.currentTimeMillis() + 25_000
        // Steps for up to 25 seconds until the overlay is on.
        while (!activity.isOverlayVisible() && System.currentTimeMillis() < end) TestSupport.step(500)
        assertTrue(activity.isOverlayVisible())
        // A null currentUserId shows the profile was signed out along with the overlay coming up.
        assertEquals(null, activity.currentUserId)
        // Behind the licence gate, LauncherContent draws it over the home while the overlay is on.
        activity.setContent {
            if (activity.isOverlayVisible()) Screens.screensaver(activity.photos.value, activity.settings.value.rotateSeconds, activity.settings.value, null)
        }
        // The first picture shown is the one whose EXIF date falls on this day, with its caption.
        assertTrue(TestSupport.screen(), "\uD83D\uDCC5 This day 3 years ago" in TestSupport.waitFor("This day 3 years ago"))
        // Any key closes it.
        activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN))
        TestSupport.step()
        assertTrue(TestSupport.screen(), !activity.isOverlayVisible() && "This day" !in TestSupport.screen())
    }
    @Test
    fun theKeyThatClosesThePhotoFrameDoesNothingOnTheHomeUnderIt() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        launcher.setContent { TestSupport.plainHome(launcher.prefs) }
        // A second of steps so the home and its focus are settled before keys are sent.
        TestSupport.step(1_000)
        // Right onto the bar's Home, Right to Apps; then the photo frame comes up over the home, and OK wakes it.
        TestSupport.remote(KeyEvent.KEYCODE_DPAD_RIGHT); TestSupport.remote(KeyEvent.KEYCODE_DPAD_RIGHT)
        // The overlay is turned on directly, over a home whose focus is on Apps.
        launcher.setOverlayVisible(true)
        TestSupport.remote(KeyEvent.KEYCODE_DPAD_CENTER)
        // It only closes the frame: Apps, focused under it, didn't open.
        assertTrue(TestSupport.screen(), !launcher.isOverlayVisible() && "[Home]" in TestSupport.screen())
    }
    @Test
    fun aFilmPlayingFromHomeKeepsThePhotoFrameAndAutoSignOutAwayUntilItIsClosed() {
        val launcher = launcherWithTwoApps()
        launcher.prefs.saveString("wizard_done", "1")
        // One continue-watching item, Film A, saved under the profile-scoped key and pointing at a
        // local address.
        launcher.prefs.saveString(Preferences.scopedKey("continue_items"), app.ui.DeviceJson.encodeDevices(listOf(app.ui.ContinueItem("k", "Film A", "http://127.0.0.1:9/a.mp4", "", "", 0L, 0L, 0))))
        Preferences(launcher)
        // The home as LauncherContent hands it its busy callback (MainActivityHandler 10), which IdleMonitor and IdleCountdownTicker read.
        val home = homeOf(launcher, MainActivityHandler(launcher, 10))
        TestSupport.drawnUntil(home.window.decorView, "Film A")
        // The mark is off while nothing plays.
        assertTrue(!launcher.initialised)
        // The radio playing (its shared player) stops when the film starts.
        app.ui.DispatchTask(8, launcher, app.ui.RadioStation("", "Radio R", "http://127.0.0.1:9/r", "", "", "", 0)).run()
        // Clicking Film A starts it from the home, which must set the mark through the busy
        // callback.
        TestSupport.click("Film A")
        TestSupport.step()
        assertTrue(launcher.initialised)
        // Starting the film must clear the radio's station and leave the shared player idle.
        assertTrue(app.ui.RadioPlayer.station.value == null && app.ui.RadioPlayer.player!!.playbackState == androidx.media3.common.Player.STATE_IDLE)
        app.ui.RadioPlayer.player!!.release().also { app.ui.RadioPlayer.player = null }
        home.onBackPressedDispatcher.onBackPressed()
        TestSupport.step()
        // Back closes the film, and the mark goes off with it.
        assertTrue(!launcher.initialised)
        // Signed out (or switched) while it plays, the home goes (LauncherContent's group keyed by the profile) and the mark with it.
        TestSupport.click("Film A")
        TestSupport.step()
        // Emptying the content while the film plays takes the home away; the mark must be cleared
        // then too.
        home.setContent {}
        TestSupport.step()
        assertTrue(!launcher.initialised)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun aWarmerColourRowIsSavedAndTheWholeLauncherIsDrawnWarmerThroughItsColourFilter() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = launcher.window.decorView
        // Draws the whole decor view into a new ARGB bitmap of the view's size.
        fun drawn() = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888).also { root.draw(android.graphics.Canvas(it)) }
        TestSupport.step()
        // The first frame, drawn before the warmth changes.
        val before = drawn()
        // Settings > HOME's Warmth row, its change handed to the launcher as HomeContent hands it (MainActivityHandler kind 3).
        val settings = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The Settings tab runs in its own activity, with the launcher's handler as its change
        // callback, so the change reaches the launcher's window.
        settings.setContent { HomeScreen2.SettingsTab(launcher.settings.value, MainActivityHandler(launcher, 3), emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.drawnUntil(settings.window.decorView, "Warmth")
        TestSupport.click("Warmth")
        // One click on Warmth leaves uiWarmth saved as 1.
        assertEquals(1, Preferences(launcher).getSettings().uiWarmth)
        TestSupport.step()
        // LauncherContent's root draws through the filter: red up by 6%, blue down by 6%, wherever there was blue.
        val after = drawn()
        // Pairs each pixel's colour before and after, sampling every 7th pixel across and down.
        val pixels = (0 until before.width step 7).flatMap { x -> (0 until before.height step 7).map { y -> before.getPixel(x, y) to after.getPixel(x, y) } }
        val blue = pixels.filter { android.graphics.Color.blue(it.first) > 40 }
        // Among samples with blue over 40 before, every one must be less blue after and no less
        // red; at least one such sample must exist.
        assertTrue("${blue.size}", blue.isNotEmpty() && blue.all { (b, a) -> android.graphics.Color.blue(a) < android.graphics.Color.blue(b) && android.graphics.Color.red(a) >= android.graphics.Color.red(b) })
    }
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun aSceneOnHomeSetsItsVolumeOpensItsSectionAndSaysItsName() {
        val launcher = launcherWithTwoApps()
        launcher.prefs.saveString("wizard_done", "1")
        // A scene named Quiz time with volume 40 that opens Learn.
        app.ui.SceneStore.saveScenes(launcher.prefs, arrayListOf(app.ui.SceneInfo("s1", "Quiz time", "\uD83E\uDDE0", "", 0, 40, emptyList(), "Learn")))
        val audio = launcher.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Volume starts at its maximum, so the scene's setting shows as a drop.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        // Home's Scenes row (HomeRowsContent, PinOrPickHandler kind 0).
        val home = homeOf(launcher).window.decorView
        TestSupport.drawnUntil(home, "\uD83E\uDDE0  Quiz time")
        TestSupport.click("\uD83E\uDDE0  Quiz time")
        // 40% of the maximum with integer division: a maximum of 15 gives 15 * 40 / 100 = 6.
        assertEquals(max * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The toast reads 🎬 and the scene's name.
        assertEquals("\uD83C\uDFAC Quiz time", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The Learn section must then be shown, marked [Learn] in the screen text.
        assertTrue(TestSupport.screen(), "[Learn]" in TestSupport.waitFor("[Learn]"))
    }
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aSceneOpeningSettingsChosenWithTheRemoteOnHomeAsksForTheMainPinFirst() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setPin("2468")
        // Home's only row is Scenes, so the scene is the next Down after the bar.
        prefs.setHomeRows(listOf(listOf(app.ui.HomeRowKind.Scenes)))
        // This scene's section is Settings, which needs the main PIN set above.
        app.ui.SceneStore.saveScenes(prefs, arrayListOf(app.ui.SceneInfo("s1", "Set up", "\uD83D\uDD27", "", 0, -1, emptyList(), "Settings")))
        val root = TestSupport.pastTheGate().window.decorView
        TestSupport.drawnUntil(root, "\uD83D\uDD27  Set up")
        // Down to the bar, Down to the scene, OK.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) TestSupport.remote(key)
        // The PIN is asked, as the bar's Settings asks it (the scene opened Settings past it).
        val shown = TestSupport.waitFor("PIN", 3_000)
        // The PIN is asked while Settings is not open.
        assertTrue(shown, "PIN" in shown.lines() && "[Settings]" !in shown)
        app.ui.SceneStore.saveScenes(prefs, arrayListOf())
    }
    @Test
    fun aVolumeChangeFromTheRemoteIsShownOverTheLauncherForTwoSeconds() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val audio = launcher.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The volume is already at its maximum before the overlay is set as content.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        // LauncherContent draws VolumeOverlay over the home (behind its licence gate here).
        launcher.setContent { app.ui.VolumeOverlay.show(androidx.compose.ui.Modifier) }
        TestSupport.step(1000)
        // After a second of steps nothing is shown, since the volume has not changed since the
        // overlay appeared.
        assertTrue(TestSupport.screen(), "\uD83D\uDD0A" !in TestSupport.screen())
        // The remote's volume keys change the TV's media volume; the overlay follows it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, 0)
        // A change to 40% of the maximum must appear as 🔊 40% within 2 seconds.
        assertTrue(TestSupport.screen(), "\uD83D\uDD0A 40%" in TestSupport.waitFor("\uD83D\uDD0A 40%", 2_000))
        TestSupport.step(2500)
        // 2.5 seconds later the overlay has gone again.
        assertTrue(TestSupport.screen(), "\uD83D\uDD0A" !in TestSupport.screen())
    }
    @Test
    fun withRotatingBackgroundsOnTheHomeIsDrawnOverItsPictureDarkened() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        prefs.saveString("wizard_done", "1")
        // Rotating backgrounds on, with a single uploaded picture.
        prefs.saveSettings(prefs.getSettings().copy(backgroundRotates = true))
        // One picture uploaded.
        val photos = File(app.filesDir, "photos").apply { mkdirs() }
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", File(photos, "garden.png"))
        val home = homeOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).window.decorView
        // What the home draws (Robolectric's canvas names the bitmaps drawn on it).
        fun drawn() = android.graphics.Bitmap.createBitmap(home.width, home.height, android.graphics.Bitmap.Config.ARGB_8888)
            .also { home.draw(android.graphics.Canvas(it)) }.let { shadowOf(it).description }
        // Polls the bitmaps' draw description for up to 10 seconds until a picture drawn from a
        // source rectangle appears.
        val end = System.currentTimeMillis() + 10_000
        while ("taken from" !in drawn() && System.currentTimeMillis() < end) TestSupport.step()
        // The 64x48 picture as its 40x30 thumbnail darkened by 35% (ThisDayThumbnail), cropped to the home's full height.
        val shown = drawn()
        // Alpha 89 is 35% of 255 (89.25 rounded down) over black; 40x30 is the 64x48 picture at
        // 5/8, and it is stretched to the home's full height.
        assertTrue(shown, "draw color ${android.graphics.Color.argb(89, 0, 0, 0)}" in shown && "with height=${home.height}" in shown && "taken from Rect(0, 0 - 40, 30)" in shown)
    }
    @Test
    fun theSettingsTabAsksForTheMainPinAndOpensOnlyForIt() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        launcher.prefs.setPin("2468")
        homeOf(launcher)
        // The Settings tab (ScreenAction, HomeScreen2.runOrDefer) asks first.
        TestSupport.click("Settings")
        // A wrong PIN, 1357, leaves the PIN box shown and Settings closed.
        TestSupport.type("PIN", "1357")
        TestSupport.click("OK")
        assertTrue(TestSupport.screen(), "[Settings]" !in TestSupport.screen() && "PIN" in TestSupport.screen().lines())
        TestSupport.type("PIN", "2468")
        // The TV keyboard's Enter on the PIN box ends the line: no line break goes into the PIN.
        TestSupport.pressEnterOn("2468")
        TestSupport.click("OK")
        // Only the right PIN opens Settings, shown as [Settings] within 5 seconds.
        assertTrue(TestSupport.screen(), "[Settings]" in TestSupport.waitFor("[Settings]", 5_000))
    }
    @Test
    fun settingsAskedOfTheLauncherByVoiceAsksForTheMainPinFirst() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        launcher.prefs.setPin("2468")
        app.ui.VoiceSearch.setTalkEnabled(launcher.prefs, true)
        homeOf(launcher)
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "settings")
        // The voice offer to go to Settings passes the same PIN check as the bar's Settings.
        TestSupport.click("\uD83E\uDDED  Go to Settings")
        assertTrue(TestSupport.screen(), "[Settings]" !in TestSupport.screen() && "PIN" in TestSupport.waitFor("PIN", 5_000).lines())
        TestSupport.type("PIN", "2468")
        TestSupport.click("OK")
        // The main PIN 2468 lets Settings open.
        assertTrue(TestSupport.screen(), "[Settings]" in TestSupport.waitFor("[Settings]", 5_000))
    }
    @Test
    fun aSceneOpeningSettingsNamedToTheLauncherAsksForTheMainPinFirst() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        launcher.prefs.setPin("2468")
        app.ui.VoiceSearch.setTalkEnabled(launcher.prefs, true)
        // A scene named Admin whose section is Settings.
        app.ui.SceneStore.saveScenes(launcher.prefs, arrayListOf(app.ui.SceneInfo("s1", "Admin", "\uD83D\uDD27", "", 0, -1, emptyList(), "Settings")))
        homeOf(launcher)
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "admin")
        // The typed "admin" offers the scene as "Scene: Admin".
        TestSupport.click("\uD83D\uDD27  Scene: Admin")
        // The PIN is asked, as the bar's Settings asks it (the scene opened Settings past it).
        assertTrue(TestSupport.screen(), "[Settings]" !in TestSupport.screen() && "PIN" in TestSupport.waitFor("PIN", 5_000).lines())
        app.ui.SceneStore.saveScenes(launcher.prefs, arrayListOf())
    }
    @Test
    fun goodNightTypedToTheLauncherSetsTheSleepTimerAndCancelStopsIt() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(prefs, true)
        // The microphone on the home's bar; with no speech service here the command is typed.
        fun say(words: String, pick: String) {
            // Each call builds a new activity with the plain home, opens the microphone, types the
            // words and picks the offer drawn with 🌙.
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TestSupport.plainHome(prefs) }
            TestSupport.click("\uD83C\uDFA4")
            TestSupport.type("Type to search", words)
            TestSupport.click("\uD83C\uDF19  $pick")
        }
        // Taken before the command, so the end time can be at most 46 minutes after it.
        val asked = System.currentTimeMillis()
        say("good night in 45 minutes", "Sleep timer: 45 minutes")
        // The end must lie 45 to 46 minutes after asked.
        assertTrue("${SleepTimer.getSleepTimerMillis() - asked}", SleepTimer.getSleepTimerMillis() - asked in 45 * 60_000L..46 * 60_000L)
        say("stop the sleep timer", "Cancel the sleep timer")
        // Cancel sets the timer back to 0.
        assertEquals(0L, SleepTimer.getSleepTimerMillis())
    }
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp")
    fun theNotificationsPanelsCloseIsReachedWithTheRemote() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(prefs, true)
        // One notification, Lights on, so the panel has something to show and clear.
        app.ui.Notifications.add("Lights on", true)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TestSupport.plainHome(prefs) }
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "notifications")
        // The notifications panel is opened from the voice offer.
        TestSupport.click("\uD83D\uDD14  Show notifications")
        TestSupport.waitFor("Clear all")
        // The focus starts on Clear all: Right to Close, OK (Close had no width, so OK cleared them all).
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // The panel is closed while Lights on is still in the list.
        assertTrue(TestSupport.screen(), "Clear all" !in TestSupport.screen() && app.ui.Notifications.getItems().isNotEmpty())
    }
    @Test
    fun sleepInOneAndAHalfHoursTypedToTheLauncherSetsNinetyMinutes() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(prefs, true)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TestSupport.plainHome(prefs) }
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "sleep in 1.5 hours")
        // 1.5 hours is offered as 90 minutes.
        TestSupport.click("\uD83C\uDF19  Sleep timer: 90 minutes")
        // The end must lie 89 to 90 minutes ahead when checked.
        assertTrue(SleepTimer.getSleepTimerMillis() - System.currentTimeMillis() in 89 * 60_000L..90 * 60_000L)
    }
    @Test
    fun aSceneNamedInFullWithAStopWordIsOfferedBeforeScenesThatOnlyStartWithItsLastWord() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(prefs, true)
        // Four scenes with ids s0 to s3; three of them start with "Bed" and one is named "Go to
        // bed".
        app.ui.SceneStore.saveScenes(prefs, arrayListOf("Bedroom", "Bedtime", "Bed lights", "Go to bed").mapIndexedTo(ArrayList()) { i, name ->
            app.ui.SceneInfo("s$i", name, "\uD83D\uDECC", "", 0, -1, emptyList(), "") })
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TestSupport.plainHome(prefs) }
        TestSupport.click("\uD83C\uDFA4")
        // Said in full: "go" and "to" are dropped from the words, and the three others start with "bed".
        TestSupport.type("Type to search", "go to bed")
        TestSupport.click("\uD83D\uDECC  Scene: Go to bed")
        // The notification for the applied scene carries its full name, not one of the Bed scenes.
        assertEquals("\uD83C\uDFAC Scene: Go to bed", app.ui.Notifications.getItems().first().name)
        app.ui.SceneStore.saveScenes(prefs, arrayListOf())
    }
    @Test
    fun louderTypedToTheLauncherRaisesTheTvsVolumeAStep() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(prefs, true)
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Volume starts at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // The microphone on the home's bar; with no speech service here the command is typed.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TestSupport.plainHome(prefs) }
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "louder")
        TestSupport.click("\uD83D\uDD0A  Volume up")
        // One step up, from 5 to 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
    @Test
    fun aSceneNamedToTheLauncherIsAppliedAndOpensItsSection() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        app.ui.VoiceSearch.setTalkEnabled(launcher.prefs, true)
        // The same Quiz time scene as the Scenes row test, here reached by voice.
        app.ui.SceneStore.saveScenes(launcher.prefs, arrayListOf(app.ui.SceneInfo("s1", "Quiz time", "\uD83E\uDDE0", "", 0, 40, emptyList(), "Learn")))
        val audio = launcher.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        // The microphone on the home's bar; with no speech service here the command is typed.
        homeOf(launcher)
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "quiz")
        TestSupport.click("\uD83E\uDDE0  Scene: Quiz time")
        // 40% of the maximum with integer division, as applying it from the Scenes row does.
        assertEquals(max * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The newest notification names the applied scene.
        assertEquals("\uD83C\uDFAC Scene: Quiz time", app.ui.Notifications.getItems().first().name)
        assertTrue(TestSupport.screen(), "[Learn]" in TestSupport.waitFor("[Learn]", 3_000))
    }

    @Test
    fun aWeeklyEventOfACalendarInAnotherTimeZoneIsOnTheDayItFallsOnHere() {
        val shown = java.util.TimeZone.getDefault()
        // London is set as this machine's zone, whatever the host's zone is.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/London"))
        try {
            // Tuesdays (say) at 20:00 in New York, which is Wednesday after midnight in London.
            val newYorkDay = java.time.LocalDate.now().minusDays(1)
            val ics = listOf("BEGIN:VCALENDAR", "VERSION:2.0", "BEGIN:VEVENT", "UID:call@test", "SUMMARY:Call with Grandma",
                "DTSTART;TZID=America/New_York:${java.time.format.DateTimeFormatter.BASIC_ISO_DATE.format(newYorkDay.minusWeeks(3))}T200000",
                "RRULE:FREQ=WEEKLY;BYDAY=${newYorkDay.dayOfWeek.name.take(2)}", "END:VEVENT", "END:VCALENDAR").joinToString("\r\n")
            TestSupport.StandIn { 200 to ics }.use { host ->
                val plan = app.ui.CalendarLoader.loadCalendars("${host.url}/family.ics", "", "", true)
                assertEquals(listOf("Call with Grandma"), plan.today.map { it.title })
                // Nothing is left for tomorrow, so the event was not counted on New York's day.
                assertEquals(emptyList<String>(), plan.tomorrow.map { it.title })
            }
        } finally {
            // The default time zone is put back even when an assertion fails.
            java.util.TimeZone.setDefault(shown)
        }
    }
}
