package com.bribenex.tvlauncher

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.view.KeyEvent
import androidx.compose.runtime.mutableStateOf
import app.ui.HomeScreen2
import app.ui.IptvChannel
import app.ui.IptvConfig
import app.ui.JobStatus
import app.ui.Notifications
import app.ui.Preferences
import app.ui.RecordingManager
import app.ui.Reminder
import app.ui.Reminders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveTvTest : ScreenTest() {
    @Test
    fun aCategoryListsItsChannelsAndAChannelPlaysItsStream() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val port = server.listeningPort
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val settings = Preferences(activity).getSettings()
            activity.setContent { HomeScreen2.LiveTvSection(IptvConfig("127.0.0.1:$port", "viewer", "secret"), {}, settings, {}) }
            val root = activity.window.decorView
            // The lists are lazy: their rows are made when Compose measures, which it does as it draws.
            val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
            fun laidOut(text: String): String {
                repeat(200) {
                    root.draw(canvas)
                    if (text in TestSupport.screen()) return TestSupport.screen()
                    TestSupport.step()
                }
                return TestSupport.screen()
            }
            laidOut("Sport")
            TestSupport.click("News")
            val shown = laidOut("2  News Two")
            assertTrue(shown, "1  News One" in shown && "2  News Two" in shown)
            assertFalse(shown, "Sport One" in shown)
            TestSupport.click("1  News One")
            repeat(50) { if ("/live/viewer/secret/11.ts" !in server.asked) TestSupport.step() }
            assertTrue(server.asked.toString(), "/live/viewer/secret/11.ts" in server.asked)
        }
    }

    @Test
    fun aChannelPlaysTheRemoteZapsThroughTheChannelsWrappingAtTheEndsAndRedOpensItsActions() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val settings = Preferences(activity).getSettings()
            // The last channel of the list, chosen as a search hit does (with no number).
            val playing = mutableStateOf<IptvChannel?>(IptvChannel("21", 0, "Sport One", ""))
            activity.setContent { HomeScreen2.LiveTvSection(IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"), {}, settings, {}, playing) }
            // Whether the stream of [id] is asked for after the first [from] requests (a failing load is asked again, so the
            // requests are looked at from the key press on).
            fun played(id: String, from: Int): Boolean {
                fun asked() = "/live/viewer/secret/$id.ts" in server.asked.drop(from)
                repeat(100) { if (!asked()) TestSupport.step() }
                return asked()
            }
            assertTrue(server.asked.toString(), played("21", 0))
            // Once the account's channels are in, the channel shows with its number.
            val shown = TestSupport.waitFor("3  Sport One")
            assertTrue(shown, "3  Sport One" in shown)
            // CH+ on the last channel wraps to the first; up goes on to the second; CH- and down go back, wrapping too.
            for ((key, id) in listOf(KeyEvent.KEYCODE_CHANNEL_UP to "11", KeyEvent.KEYCODE_DPAD_UP to "12", KeyEvent.KEYCODE_CHANNEL_DOWN to "11",
                KeyEvent.KEYCODE_DPAD_DOWN to "21")) {
                val from = server.asked.size
                TestSupport.press(key)
                assertTrue(server.asked.toString(), played(id, from))
            }
            assertTrue(TestSupport.screen(), "3  Sport One" in TestSupport.screen())
            // The red key opens the channel's actions.
            TestSupport.press(KeyEvent.KEYCODE_PROG_RED)
            val actions = TestSupport.waitFor("\u23fa Record")
            assertTrue(actions, listOf("3 \u00b7 Sport One", "\u23fa Record", "Close").all { it in actions })
            endCompositions()
        }
    }

    @Test
    fun aChannelChosenElsewhereWhileOnePlaysPlaysInItsPlace() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val playing = mutableStateOf<IptvChannel?>(IptvChannel("11", 0, "News One", ""))
            activity.setContent { HomeScreen2.LiveTvSection(IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"), {}, Preferences(activity).getSettings(), {}, playing) }
            TestSupport.waitFor("1  News One")
            // A voice command or the phone chooses another channel (HomeContent's playingChannel).
            playing.value = IptvChannel("21", 0, "Sport One", "")
            repeat(100) { if ("/live/viewer/secret/21.ts" !in server.asked) TestSupport.step() }
            assertTrue(server.asked.toString(), "/live/viewer/secret/21.ts" in server.asked)
            assertTrue(TestSupport.screen(), "3  Sport One" in TestSupport.waitFor("3  Sport One"))
            endCompositions()
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h6000dp")
    fun aChannelRecordedFromItsActionsIsListedUnderRecordingsInSettingsAndOkTakesItOffTheListOnceSaved() {
        TestSupport.withXtream("viewer", "secret") { server ->
            RecordingManager.activeRecordings.clear()
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            // Chosen with no number, as a search hit is: it shows with its number once the account's channels are in.
            val playing = mutableStateOf<IptvChannel?>(IptvChannel("11", 0, "News One", ""))
            activity.setContent { HomeScreen2.LiveTvSection(IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"), {}, prefs.getSettings(), {}, playing) }
            repeat(100) { if ("/live/viewer/secret/11.ts" !in server.asked) TestSupport.step() }
            TestSupport.waitFor("1  News One")
            TestSupport.press(KeyEvent.KEYCODE_PROG_RED)
            TestSupport.click("\u23fa Record")
            // The stand-in's stream is short, so the recording ends saved.
            val item = RecordingManager.activeRecordings.single()
            repeat(150) { if (item.state == JobStatus.Running) TestSupport.step() }
            assertEquals(JobStatus.Done, item.state)
            // Settings > INTERNET, Recordings and downloads (in a new activity: the actions' dialog has closed).
            val settingsScreen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            settingsScreen.setContent { HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
            TestSupport.click(app.ui.SetupSection.INTERNET.toString())
            val root = settingsScreen.window.decorView
            val listed = TestSupport.drawnUntil(root, "Saved  0 MB  to this TV. Press OK to remove from the list")
            val lines = listed.lines()
            assertEquals("News One", lines[lines.indexOf("Saved  0 MB  to this TV. Press OK to remove from the list") - 1])
            TestSupport.click("News One")
            assertTrue(TestSupport.screen(), "Nothing recorded or downloaded yet." in TestSupport.drawnUntil(root, "Nothing recorded or downloaded yet."))
            assertTrue(RecordingManager.activeRecordings.isEmpty())
            endCompositions()
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h6000dp")
    fun recordLengthInSettingsStepsOnToTheNextLength() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val saved = mutableListOf<Any?>()
        val settings = mutableStateOf(Preferences(activity).getSettings())
        activity.setContent { HomeScreen2.SettingsTab(settings.value, { saved += it; settings.value = it as app.ui.LauncherSettings }, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.click(app.ui.SetupSection.INTERNET.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Record length")
        // 120 minutes unless set: OK gives the next length, and after 180 "Until I stop it" (0, no end).
        TestSupport.click("Record length")
        TestSupport.click("Record length")
        assertEquals(listOf(180, 0), saved.map { (it as app.ui.LauncherSettings).recordMinutes })
        assertTrue(TestSupport.drawnUntil(activity.window.decorView, "Until I stop it").contains("Until I stop it"))
        // Skip intro jumps, 85 seconds unless set: OK gives the next length, not the first.
        TestSupport.click("Skip intro jumps")
        assertEquals(100, (saved.last() as app.ui.LauncherSettings).introSeconds)
        // Skip jump, 10 seconds unless set: OK gives 20 (10, 20, 30, 60), not the live buffer's 25.
        TestSupport.click("Skip jump")
        assertEquals(20, (saved.last() as app.ui.LauncherSettings).skipSeconds)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aRecordingThatHasEndedLeavesTheChannelsActionsOfferingRecordAgain() {
        TestSupport.withXtream("viewer", "secret") { server ->
            RecordingManager.activeRecordings.clear()
            Preferences(org.robolectric.RuntimeEnvironment.getApplication()).setIptvCredentials(IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"))
            val root = TestSupport.pastTheGate().window.decorView
            TestSupport.drawnUntil(root, "Live TV")
            val (right, ok, down, red) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_PROG_RED)
            // The bar's Live TV, down to News One, OK plays it; red opens its actions, OK on Record.
            for (key in listOf(right, right, right, ok, down, ok, red, ok)) {
                TestSupport.remote(key)
                TestSupport.drawnUntil(root, "\u0000", 500)
            }
            // The stand-in's stream is short, so the recording ends saved; red again offers Record (Stop recording started another).
            val item = RecordingManager.activeRecordings.single()
            repeat(150) { if (item.state == JobStatus.Running) TestSupport.step() }
            TestSupport.remote(red)
            assertTrue(TestSupport.screen(), "\u23fa Record" in TestSupport.waitFor("Close").lines())
        }
    }

    @Test
    fun aChannelThatFailsIsTriedAsHlsAndThenToldItCannotPlay() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val settings = Preferences(activity).getSettings()
            // News Two has no stream in the stand-in: .ts and .m3u8 both give 404.
            val playing = mutableStateOf<IptvChannel?>(IptvChannel("12", 2, "News Two", ""))
            activity.setContent { HomeScreen2.LiveTvSection(IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"), {}, settings, {}, playing) }
            val shown = TestSupport.waitFor("Can't play this channel", 90_000)
            assertTrue(server.asked.toString(), listOf("/live/viewer/secret/12.ts", "/live/viewer/secret/12.m3u8").all { it in server.asked })
            assertTrue(server.asked.indexOf("/live/viewer/secret/12.ts") < server.asked.indexOf("/live/viewer/secret/12.m3u8"))
            assertTrue(shown, shown.lines().any { it.startsWith("Can't play this channel. Stream: ") && " | HLS: " in it })
            endCompositions()
        }
    }

    @Test
    fun theLoginIsSavedAndAWrongPasswordIsToldByTheTest() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val port = server.listeningPort
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val saved = mutableListOf<Any?>()
            val settings = Preferences(activity).getSettings()
            // The saved login comes back to the tab, as MainActivity hands it on.
            val iptv = mutableStateOf(IptvConfig("", "", ""))
            activity.setContent { HomeScreen2.LiveTvSection(iptv.value, { saved += it; iptv.value = it as IptvConfig }, settings, {}) }
            TestSupport.type("Server address, e.g. http://example.com:8080", "127.0.0.1:$port")
            TestSupport.type("Username", "viewer")
            TestSupport.type("Password", "guess")
            TestSupport.click("Save & test")
            val shown = TestSupport.waitFor("Saved, but the test failed")
            assertTrue(shown, "Saved, but the test failed: Wrong username or password" in shown)
            assertEquals(listOf(IptvConfig("127.0.0.1:$port", "viewer", "guess")), saved)
            // Done goes on to the guide.
            TestSupport.click("Done")
            TestSupport.waitFor("[Live]")
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aWrongLoginLeftWithDoneOnTheRemoteKeepsTheFocusInTheLiveTvTab() {
        TestSupport.withXtream("viewer", "secret") { server ->
            // Past the licence gate, the bar's Live TV opened with the remote.
            val root = TestSupport.pastTheGate().window.decorView
            TestSupport.drawnUntil(root, "Live TV")
            val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
            for (key in listOf(right, right, right, ok)) TestSupport.remote(key)
            TestSupport.type("Server address, e.g. http://example.com:8080", "127.0.0.1:${server.listeningPort}")
            TestSupport.type("Username", "viewer")
            TestSupport.type("Password", "guess")
            TestSupport.click("Save & test")
            TestSupport.drawnUntil(root, "Saved, but the test failed")
            // Down to the action bar, right to Done, OK: the guide has no categories; then OK again.
            for (key in listOf(down, down, down, right, right, ok)) TestSupport.remote(key)
            TestSupport.drawnUntil(root, "No categories to show", 5_000)
            TestSupport.remote(ok)
            // The Live TV tab stays (the focus had fallen to the bar's Home, whose OK left it).
            assertTrue(TestSupport.screen(), "[Live TV]" in TestSupport.drawnUntil(root, "\u0000", 500).lines())
        }
    }

    @Test
    fun settingsIptvLoginShowsWhoIsSignedInAndRemoveForgetsTheLogin() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.setIptvCredentials(IptvConfig("127.0.0.1:9", "viewer", "secret"))
        activity.setContent { HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
        // Settings > INTERNET: the IPTV login card names the user; OK opens the login, whose Remove forgets it.
        TestSupport.click(app.ui.SetupSection.INTERNET.toString())
        val lines = TestSupport.drawnUntil(activity.window.decorView, "IPTV login").lines()
        assertEquals("viewer", lines[lines.indexOf("IPTV login") + 1])
        TestSupport.click("IPTV login")
        TestSupport.click("Remove")
        assertEquals(IptvConfig("", "", ""), prefs.getIptvCredentials())
        val after = TestSupport.waitFor("Not set").lines()
        assertEquals("Not set", after[after.indexOf("IPTV login") + 1])
    }

    @Test
    fun aLoginSavedInSettingsIsTheOneTheLaunchersLiveTvUses() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.setContent { HomeScreen2.SettingsTab(launcher.prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.click(app.ui.SetupSection.INTERNET.toString())
        TestSupport.drawnUntil(launcher.window.decorView, "IPTV login")
        TestSupport.click("IPTV login")
        TestSupport.type("Server address, e.g. http://example.com:8080", "127.0.0.1:9")
        TestSupport.type("Username", "viewer")
        TestSupport.type("Password", "secret")
        TestSupport.click("Save & test")
        TestSupport.step()
        // The login MainActivity hands the home (and so the Live TV tab).
        assertEquals(IptvConfig("127.0.0.1:9", "viewer", "secret"), launcher.homeLayout.value)
    }

    @Test
    fun theHomesReminderCheckTellsAShowAboutToStartAndDropsItAndTheOnesGone() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        val now = System.currentTimeMillis() / 1000
        val soon = Reminder("r1", "11", "News One", "Evening News", now + 30)
        val later = Reminder("r2", "12", "News Two", "Late Film", now + 7200)
        val gone = Reminder("r3", "11", "News One", "Morning Show", now - 3600)
        prefs.saveString("reminders", Reminders.serializeReminders(listOf(soon, later, gone)))
        // What the Home runs each minute.
        Reminders.showDueReminders(activity, prefs)
        TestSupport.step()
        assertEquals("\u23F0 Evening News is about to start on News One", Notifications.itemsFlow.value.first().name)
        assertEquals("Evening News is about to start on News One", ShadowToast.getTextOfLatestToast())
        // The toast stands in while showing over other apps isn't allowed; the TV's settings allow it only to an app whose manifest asks for it.
        assertTrue(android.Manifest.permission.SYSTEM_ALERT_WINDOW in activity.packageManager.getPackageInfo(activity.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        assertEquals(listOf("r2"), Reminders.parseReminders(prefs.getStringOrEmpty("reminders")).map { it.id })
    }
    @Test
    fun aReminderIsToldWhileTheProfilePickerShows() {
        val prefs = Preferences(org.robolectric.RuntimeEnvironment.getApplication())
        prefs.setProfiles(listOf(app.ui.Profile("dad", "Dad", "\uD83D\uDC68", 210, admin = true)))
        prefs.saveString("reminders", Reminders.serializeReminders(listOf(Reminder("r1", "11", "News One", "Evening News", System.currentTimeMillis() / 1000 + 30))))
        val activity = Robolectric.buildActivity(com.bribenex.tvlauncher.MainActivity::class.java).setup().get()
        // Past the licence gate, with no profile chosen (as after the auto sign-out): the picker shows instead of the home.
        // (once the gate has its refusal, which would otherwise come after and close it again)
        TestSupport.waitFor("Couldn't reach")
        app.ui.Screens.licence!!.statusFlow.value = app.ui.LicenseStatus.licensed
        TestSupport.step(1000)
        assertTrue(TestSupport.screen(), "Dad" in TestSupport.screen())
        assertEquals("\u23F0 Evening News is about to start on News One", Notifications.itemsFlow.value.firstOrNull()?.name)
    }

    @Test
    fun twoShowsAboutToStartAtOnceLeaveNoReminderOverTheScreenAfterThePopupTime() {
        // Showing over other apps allowed: the reminders are told in the overlay panel.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        val soon = System.currentTimeMillis() / 1000 + 30
        Preferences(org.robolectric.RuntimeEnvironment.getApplication()).saveString("reminders", Reminders.serializeReminders(listOf(
            Reminder("r1", "11", "News One", "Evening News", soon), Reminder("r2", "12", "News Two", "Late Film", soon))))
        // The launcher's reminder check (each minute, from its start) tells both.
        TestSupport.pastTheGate()
        fun told() = TestSupport.windows().mapNotNull { ((it as? android.widget.LinearLayout)?.getChildAt(0) as? android.widget.TextView)?.text?.toString() }
        repeat(50) { if (told().isEmpty()) TestSupport.step() }
        assertTrue(told().toString(), told().isNotEmpty())
        // Both are gone after the popup time (the first stayed on screen: the second took its place unclosed).
        TestSupport.step(10_500)
        assertEquals(emptyList<String>(), told())
    }
}
