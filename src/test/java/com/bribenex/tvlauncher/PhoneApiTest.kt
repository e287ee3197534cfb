/*
 * Tests the TV's phone API from end to end through Robolectric: each test starts the web admin
 * service, pairs and connects a phone, then sends it JSON requests and checks the status, the
 * reply and the effect on the TV (drawn screen, preferences, files, recorded commands, Home
 * Assistant calls). withPairedPhone is the shared harness. It keeps the server's port and instance
 * in fields while it runs, and it runs each phone call on its own thread while the main thread
 * keeps stepping. Tests that check the screen first set MainActivity's content so that the phone's
 * pending request reaches Dialogs.show.
 */
package com.bribenex.tvlauncher

import android.graphics.BitmapFactory
import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import app.ui.ApiRoutes
import app.ui.AppListLoader
import app.ui.Dialogs
import app.ui.HaConfig
import app.ui.HaConfigStore
import app.ui.HaPick
import app.ui.HomeScreen2
import app.ui.LauncherSettings
import app.ui.Notifications
import app.ui.PhoneApi
import app.ui.Preferences
import app.ui.Profile
import app.ui.ProfileScreens
import app.ui.ProfileTask
import app.ui.SeriesRule
import app.ui.WebSite
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import fi.iki.elonen.NanoHTTPD
import java.lang.reflect.Proxy
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.Calendar
import java.util.concurrent.FutureTask

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneApiTest : ScreenTest() {
    /**
     * Binds port 0 so the system picks a free port, then closes the socket so the port is free for
     * the server to bind.
     */
    private fun freePort(): Int = ServerSocket(0).use { it.localPort }

    /** The phone server's port while [withPairedPhone] runs. */
    private var phonePort = 0

    /** The phone server while [withPairedPhone] runs. */
    private var phoneServer: ApiRoutes? = null

    /**
     * Runs [block] with the phone server up and a phone paired with the code the TV shows and
     * connected: [block] calls the server as that phone (a path, a body or null) and gets the
     * status and the reply. The call runs beside the TV's main thread, which keeps stepping.
     */
    private fun withPairedPhone(block: (phone: (String, JSONObject?) -> Pair<Int, JSONObject>) -> Unit) {
        // The main PIN, 2468, is reused by later tests: as the wrong PIN for Mum, as Dad's PIN and
        // as the x-pin for listing phones.
        val app = RuntimeEnvironment.getApplication()
        val port = freePort().also { phonePort = it }
        val prefs = Preferences(app)
        // The web and phone servers get two separately chosen free ports. The phone port is stored
        // as a string, the web port as an int.
        prefs.prefs.edit().putBoolean("web_enabled", true).putInt("web_port", freePort()).putString("phone_port", port.toString()).commit()
        prefs.setPin("2468")
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        // Reads the service's private phoneServer field by reflection, so a test can call serve on
        // it directly with a made-up session.
        phoneServer = WebAdminService::class.java.getDeclaredField("phoneServer").apply { isAccessible = true }.get(service) as ApiRoutes
        try {
            // Pairing takes a fresh code from PhoneApi.pairingCodes as the TV would show it and
            // names the phone "Anna". The reply's key is then used to connect.
            val key = TestSupport.phoneCall(port, "/api/phone/pair", JSONObject().put("code", PhoneApi.pairingCodes.newCode()).put("name", "Anna"), readTimeoutMs = 15000).second.getString("key")
            // Keeps only the cookie's name=value from the connect reply's third element, dropping
            // everything after the first ";". Every later call sends it as the Cookie header.
            val cookie = TestSupport.phoneCall(port, "/api/phone/connect", JSONObject().put("key", key), readTimeoutMs = 15000).third!!.substringBefore(";")
            block { path, body ->
                val call = FutureTask { TestSupport.phoneCall(port, path, body, mapOf("Cookie" to cookie), 15000) }
                Thread(call).start()
                while (!call.isDone) TestSupport.step()
                // Drops the third element, so the block only sees status and JSON.
                call.get().let { it.first to it.second }
            }
        } finally {
            // Runs in finally so the server stops even when an assertion inside the block fails.
            // The next test can then start a fresh one.
            service.onDestroy()
        }
    }

    @Test
    fun phoneTypesOnTheTvAndSeesItsScreenShrunkToAPhonesWidthOverTheDebuggingConnection() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Debugging-connection control is on and screen viewing starts off, so the first screen
        // request shows the refusal.
        prefs.prefs.edit().putBoolean("adb_control", true).putBoolean("live_view", false).commit()
        standin.AdbDevice(5555).use { tv ->
            // A 1920×1080 screen as screencap writes it, red on the left half and blue on the right.
            val capture = ByteBuffer.allocate(16 + 1920 * 1080 * 4).order(ByteOrder.LITTLE_ENDIAN).putInt(1920).putInt(1080).putInt(1).putInt(0)
            for (y in 0 until 1080) for (x in 0 until 1920) capture.putInt(if (x < 960) 0xff0000ff.toInt() else 0xffff0000.toInt())
            tv.screen = capture.array()
            withPairedPhone { phone ->
                assertEquals(200, phone("/api/phone/text", JSONObject().put("text", "hi there!")).first)
                // The typed text reaches the device escaped: the space becomes %s and the "!" gets
                // a backslash, so "hi there!" becomes hi%sthere\!.
                assertEquals("input text hi%sthere\\!", tv.commands.last())
                // Seeing the screen is switched off: no picture, and why.
                val off = phone("/api/phone/screen", null).second
                assertEquals("" to "Seeing the screen is switched off on the TV (Settings, Web remote).", off.getString("image") to off.getString("why"))
                // The preference change takes effect on the next screen request with no restart,
                // so the server reads it for each call.
                prefs.prefs.edit().putBoolean("live_view", true).commit()
                val jpeg = Base64.getDecoder().decode(phone("/api/phone/screen", null).second.getString("image"))
                val picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
                // The 1920×1080 capture comes back at 640×360, a third in each direction, so the
                // aspect ratio is kept.
                assertEquals(640 to 360, picture.width to picture.height)
                // At 640 wide the halves split at x=320, so (100,180) falls in the red half and
                // (540,180) in the blue half.
                val (left, right) = picture.getPixel(100, 180) to picture.getPixel(540, 180)
                // getPixel returns ARGB, so shr 16 picks the red byte and "and 0xff" picks blue.
                // The bounds leave room for JPEG's loss.
                assertTrue("%08x %08x".format(left, right), (left shr 16 and 0xff) > 200 && (left and 0xff) < 50 && (right and 0xff) > 200 && (right shr 16 and 0xff) < 50)
            }
        }
    }

    @Test
    fun phoneOpensAScreenAndASavedSiteOnTheTvAndItsPointerClosesThePage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        // Marks the setup wizard as done, so the home shows rather than the wizard.
        prefs.saveString("wizard_done", "1")
        val sites = listOf(WebSite("1", "Weather", "http://127.0.0.1:9/weather"), WebSite("2", "Recipes", "http://127.0.0.1:9/recipes"))
        prefs.setWebSites(sites)
        // Makes Ask AI need a PIN, which the last step of the test checks.
        prefs.prefs.edit().putBoolean("ai_require_pin", true).commit()
        activity.setContent {
            // As LauncherContent hands the phone's ask to the home (Dialogs.show) and shows it.
            activity.pendingRequest.value?.let { Dialogs.show(it, AppListLoader(activity, 5)) }
            TestSupport.plainHome(prefs, sites)
        }
        // Searches the view tree depth first and returns the first WebView it finds, or null if
        // there is none.
        fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
        withPairedPhone { phone ->
            val move = JSONObject().put("do", "move").put("dx", 10).put("dy", 5)
            // A pointer move with no page open is refused with 400 and a reason.
            assertEquals(400 to "There's no web page open on the TV.", phone("/api/phone/pointer", move).let { it.first to it.second.getString("error") })
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "screen").put("id", "Learn")).first)
            assertTrue(TestSupport.screen(), "Adding and taking away" in TestSupport.waitFor("Adding and taking away"))
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "site").put("id", "2")).first)
            // Waiting on a NUL character, which the drawn text is not expected to hold, lets up to
            // a second pass so the page can load before its WebView is looked up.
            TestSupport.waitFor("\u0000", 1000)
            // Robolectric's shadow records the WebView's last loaded URL, which proves the site
            // with id "2" was opened.
            assertEquals("http://127.0.0.1:9/recipes", shadowOf(webView(activity.window.decorView) ?: error("no page:\n" + TestSupport.screen())).lastLoadedUrl)
            // The pointer moves on the open page; its close closes it, and then there is no page for it.
            assertEquals(200, phone("/api/phone/pointer", move).first)
            assertEquals(200, phone("/api/phone/pointer", JSONObject().put("do", "close")).first)
            // After the pointer's close, the home's list of saved sites shows again with both
            // sites.
            assertTrue(TestSupport.screen(), "Recipes" in TestSupport.waitFor("Weather").lines())
            assertEquals(400, phone("/api/phone/pointer", move).first)
            // An id with no saved site (9) gets 404 and a reason.
            assertEquals(404 to "That isn't on the TV any more.", phone("/api/phone/open", JSONObject().put("type", "site").put("id", "9")).let { it.first to it.second.getString("error") })
            // A favourite film the phone opens plays over the home; a screen it opens next stops it and shows.
            prefs.setIptvCredentials(app.ui.IptvConfig("127.0.0.1:9", "viewer", "secret"))
            prefs.setIptvFavourites(arrayListOf(app.ui.IptvFavourite(app.ui.MediaKind.Movies, "42", "Big Film", "", "mp4")))
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "movie").put("id", "42")).first)
            // Gives the film time to start over the home. The home's site names then stop being
            // drawn.
            TestSupport.step(1000)
            assertFalse(TestSupport.screen(), "Recipes" in TestSupport.screen())
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "screen").put("id", "Learn")).first)
            assertTrue(TestSupport.screen(), "Adding and taking away" in TestSupport.waitFor("Adding and taking away"))
            // With "Lock Ask behind the PIN", Ask AI opened from the phone asks for the PIN first, as the bar does.
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "screen").put("id", "Ask")).first)
            // The PIN prompt shows and the Ask AI page does not.
            assertTrue(TestSupport.screen(), "PIN" in TestSupport.waitFor("PIN", 5_000).lines() && "[Ask AI]" !in TestSupport.screen())
        }
    }

    @Test
    fun aScreenThePhoneOpensWhileThePhotoFrameShowsTakesTheFramesPlace() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        activity.setContent {
            activity.pendingRequest.value?.let { Dialogs.show(it, AppListLoader(activity, 5)) }
            TestSupport.plainHome(prefs)
        }
        // The photo frame is up (IdleMonitor's, drawn by LauncherContent over the home).
        activity.setOverlayVisible(true)
        withPairedPhone { phone ->
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "screen").put("id", "Learn")).first)
            TestSupport.step(500)
            // Opening the screen cleared the overlay flag, and the screen itself is then drawn.
            assertFalse(activity.isOverlayVisible())
            assertTrue(TestSupport.screen(), "Adding and taking away" in TestSupport.waitFor("Adding and taking away"))
        }
    }

    @Test
    fun aFavouriteSeriesThePhoneOpensShowsItsEpisodesInLiveTv() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.setIptvCredentials(app.ui.IptvConfig("127.0.0.1:9", "viewer", "secret"))
        // The only favourite is a series with id 900, which the phone then asks to open.
        prefs.setIptvFavourites(arrayListOf(app.ui.IptvFavourite(app.ui.MediaKind.Series, "900", "Harbour Days", "", "")))
        activity.setContent {
            activity.pendingRequest.value?.let { Dialogs.show(it, AppListLoader(activity, 5)) }
            TestSupport.plainHome(prefs, iptv = prefs.getIptvCredentials())
        }
        withPairedPhone { phone ->
            assertEquals(200, phone("/api/phone/open", JSONObject().put("type", "series").put("id", "900")).first)
            // The series' page, as its tile on Live TV's Favourites opens it (nothing opened).
            assertTrue(TestSupport.screen(), TestSupport.waitFor("Loading episodes...").lines().containsAll(listOf("[Live TV]", "Harbour Days", "Loading episodes...")))
        }
    }

    @Test
    fun phoneAsksForTheLivePageAndTheTvShowsLiveTvsGuide() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.setIptvCredentials(app.ui.IptvConfig("127.0.0.1:9", "viewer", "secret"))
        activity.setContent {
            activity.pendingRequest.value?.let { Dialogs.show(it, AppListLoader(activity, 5)) }
            TestSupport.plainHome(prefs, iptv = prefs.getIptvCredentials())
        }
        withPairedPhone { phone ->
            assertEquals(200, phone("/api/phone/do", JSONObject().put("action", "page").put("value", "live")).first)
            // Live TV's Live page shows (nothing opened).
            assertTrue(TestSupport.screen(), TestSupport.waitFor("[Live]").lines().containsAll(listOf("[Live TV]", "[Live]")))
        }
    }

    @Test
    fun phoneAsksForTheSeriesAndMoviesPagesAndTheTvShowsLiveTvsSeriesAndFilms() {
        TestSupport.withXtream("viewer", "secret") { server ->
            Preferences(RuntimeEnvironment.getApplication()).setIptvCredentials(app.ui.IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"))
            // pastTheGate yields an activity whose decor view is then searched for drawn text.
            val root = TestSupport.pastTheGate().window.decorView
            withPairedPhone { phone ->
                for ((page, shown) in listOf("series" to "Harbour Days", "movies" to "Big Film")) {
                    assertEquals(200, phone("/api/phone/do", JSONObject().put("action", "page").put("value", page)).first)
                    // The page's first category, its series or films (nothing opened).
                    val lines = TestSupport.drawnUntil(root, shown).lines()
                    // The page's tab label is its value with the first letter upper-cased, so
                    // "series" must show "[Series]" and "movies" "[Movies]".
                    assertTrue(lines.toString(), lines.containsAll(listOf("[Live TV]", "[${page.replaceFirstChar { it.uppercase() }}]", shown)))
                }
            }
        }
    }

    @Test
    fun phoneAsksForAChannelByNameAndTheTvFindsItInLiveTvAndPlaysIt() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            val iptv = app.ui.IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret")
            activity.setContent {
                // As LauncherContent hands the phone's ask to the home (Dialogs.show) and shows it, with the IPTV login.
                activity.pendingRequest.value?.let { Dialogs.show(it, AppListLoader(activity, 5)) }
                // HomeContent gets empty lists and no-op callbacks for everything except the
                // settings, the Tapo config, the preferences and the IPTV login. That is enough
                // for Live TV to open and search channels.
                HomeScreen2.HomeContent(
                    emptyList<Any>(), emptyList<Any>(), emptyList<Any>(), false, { false }, {}, {}, prefs.getSettings(), {},
                    emptyList<Any>(), {}, {}, emptyList<Any>(), {}, emptyList<Any>(), {}, "", {}, emptyList<Any>(), {}, emptyList<Any>(), {},
                    null, {}, true, null, true, null, false, null, prefs.getTapoConfig(), emptyList<Any>(), {}, null, emptyList<Any>(),
                    prefs, iptv, {}, {}, {}, {}, {}, {}, {}, {}, emptyMap<Any, Any>(), { _, _ -> }, emptyList<Any>(), { _, _ -> },
                )
            }
            withPairedPhone { phone ->
                // No favourite is called that: Live TV's channels are searched, and the best match plays.
                assertEquals(200, phone("/api/phone/do", JSONObject().put("action", "channel").put("value", "sport one")).first)
                // Allows up to 20 seconds for the channel list to load from the Xtream server and
                // the match to start.
                val shown = TestSupport.waitFor("3  Sport One", 20_000)
                assertTrue(shown, "[Live TV]" in shown.lines() && "3  Sport One" in shown.lines())
            }
        }
    }

    @Test
    fun phoneSwitchesToAGrownUpWithTheirPinWhoThenListsAndDeletesARecording() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The current time in minutes since midnight, from 0 to 1439.
        val now = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        Preferences(activity).setProfiles(listOf(
            Profile("dad", "Dad", "\uD83D\uDC68", 210, admin = true, owner = true),
            Profile("mum", "Mum", "\uD83D\uDC69", 30, admin = true, pinHash = ProfileScreens.hashPin("1357")),
            Profile("sam", "Sam", "\uD83E\uDDD2", 120, admin = false, scheduleOn = true, fromMinutes = (now + 60) % 1440, toMinutes = (now + 120) % 1440),
        ))
        val recordings = activity.getExternalFilesDir("Recordings")!!.apply { mkdirs() }
        // The modified times set the order: News (2,000,000) is newer than Film (1,000,000), so
        // News must be listed first.
        File(recordings, "Film.mp4").apply { writeText("film"); setLastModified(1_000_000L) }
        File(recordings, "News 2026-12-01 1800.ts").apply { writeText("news"); setLastModified(2_000_000L) }
        withPairedPhone { phone ->
            // Outside his hours Sam is refused; Mum needs her own PIN.
            val sam = phone("/api/phone/user", JSONObject().put("id", "sam"))
            assertEquals(403, sam.first)
            assertTrue(sam.second.getString("error"), sam.second.getString("error").startsWith("Sam can use the TV from "))
            // The main PIN does not open Mum's profile: a profile with its own pinHash needs that
            // PIN.
            assertEquals(403 to "Wrong PIN.", phone("/api/phone/user", JSONObject().put("id", "mum").put("pin", "2468")).let { it.first to it.second.getString("error") })
            assertEquals(200, phone("/api/phone/user", JSONObject().put("id", "mum").put("pin", "1357")).first)
            assertEquals("mum", activity.currentUserId)
            // As LauncherContent publishes the profile in front.
            ProfileTask(activity.getAccounts().first { it.id == activity.currentUserId }, 2)()
            // Her recordings, newest first; deleting one takes her PIN.
            val list = phone("/api/phone/recordings", null).second.getJSONArray("recordings")
            assertEquals(listOf("News 2026-12-01 1800.ts", "Film.mp4"), (0 until list.length()).map { list.getJSONObject(it).getString("id") })
            val delete = JSONObject().put("id", "Film.mp4")
            // delete is one JSONObject, so put replaces its pin. The wrong "0000" is refused, then
            // the same object with "1357" succeeds.
            assertEquals(403, phone("/api/phone/recordings", delete.put("pin", "0000")).first)
            assertEquals(200, phone("/api/phone/recordings", delete.put("pin", "1357")).first)
            assertFalse(File(recordings, "Film.mp4").exists())
            // Only the News recording is left after Film's deletion.
            assertEquals(1, phone("/api/phone/recordings", null).second.getJSONArray("recordings").length())
            // Dad, the main admin (his PIN is the main one, as for the switch), deletes the other with it.
            assertEquals(200, phone("/api/phone/user", JSONObject().put("id", "dad").put("pin", "2468")).first)
            assertEquals(200, phone("/api/phone/recordings", JSONObject().put("id", "News 2026-12-01 1800.ts").put("pin", "2468")).first)
            // "whole" takes every recording of that programme, named "Programme - Channel" by the scheduler; the channel's others stay.
            listOf("Weather Hour - News One 2026-12-01 19-30.ts", "Premiere: Weather Hour - News One 2026-12-02 19-30.ts", "Morning News - News One 2026-12-02 07-00.ts").forEach { File(recordings, it).writeText("tv") }
            assertEquals(200, phone("/api/phone/recordings", JSONObject().put("id", "Weather Hour - News One 2026-12-01 19-30.ts").put("whole", true).put("pin", "2468")).first)
            // Both Weather Hour files go, including the one whose title starts with "Premiere: ".
            // Morning News on the same channel stays, and the earlier recordings are already gone,
            // so it is the only file left.
            assertEquals(listOf("Morning News - News One 2026-12-02 07-00.ts"), recordings.list()!!.sorted())
        }
    }

    @Test
    fun aSeriesLinksRecordingWhoseTitleHasAColonIsListedAsASeries() {
        val app = RuntimeEnvironment.getApplication()
        // A series link whose programme title holds a colon.
        Preferences(app).setSeriesLinks(listOf(SeriesRule("s1", "7", "Sci Fi", "Star Trek: Discovery", emptyList())))
        // RecordingManager.startRecording names it "Star Trek: Discovery - Sci Fi" with the colon made a space (a share's file name can't hold one).
        File(app.getExternalFilesDir("Recordings")!!.apply { mkdirs() }, "Star Trek  Discovery - Sci Fi 2026-12-01 20-00.ts").writeText("tv")
        withPairedPhone { phone ->
            assertEquals("series", phone("/api/phone/recordings", null).second.getJSONArray("recordings").getJSONObject(0).getString("kind"))
        }
    }

    @Test
    fun aSeriesLinksPremiereRecordedByTheSchedulerIsListedAsASeries() {
        TestSupport.withXtream("viewer", "secret") { server ->
            val tv = RuntimeEnvironment.getApplication()
            val prefs = Preferences(tv)
            prefs.setIptvCredentials(app.ui.IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"))
            prefs.setSeriesLinks(listOf(SeriesRule("w", "11", "News One", "Weather Hour", emptyList())))
            val now = System.currentTimeMillis() / 1000
            // The scheduled recording runs from now to ten minutes on and carries rule id "w", so
            // it belongs to the series link above.
            prefs.setScheduledRecordings(listOf(app.ui.Scheduled("w-$now", "11", "News One", "Premiere: Weather Hour", now, now + 600, "w")))
            // The web service's pass starts it (its file named with the colon made a space); the stand-in's stream is short.
            app.ui.RecordingManager.activeRecordings.clear()
            app.ui.RecordingManager2.startDueRecordings(tv, prefs)
            val item = app.ui.RecordingManager.activeRecordings.single()
            // Steps up to 150 times while the job is still Running, so the recording has ended
            // before it is listed.
            repeat(150) { if (item.state == app.ui.JobStatus.Running) TestSupport.step() }
            withPairedPhone { phone ->
                assertEquals("series", phone("/api/phone/recordings", null).second.getJSONArray("recordings").getJSONObject(0).getString("kind"))
            }
            app.ui.RecordingManager.activeRecordings.clear()
            TestSupport.step()
        }
    }

    @Test
    fun phoneListsTheLightsAndSwitchesOneThroughHomeAssistant() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Mutable so the test can later change which token the Home Assistant server accepts. The
        // saved config keeps "tok".
        var token = "tok"
        TestSupport.StandIn { r -> if (r.headers["authorization"] != "Bearer $token") 401 to "" else 200 to "[]" }.use { ha ->
            HaConfigStore.save(prefs, HaConfig(ha.url, "tok", listOf(HaPick("light.sofa", "Sofa"), HaPick("sensor.hall", "Hall"))))
            withPairedPhone { phone ->
                val lights = phone("/api/phone/shortcuts", null).second.getJSONArray("lights")
                // Only the light pick is listed, with an "ha:" prefix on its entity id. The sensor
                // pick is left out.
                assertEquals("ha:light.sofa Sofa", (0 until lights.length()).joinToString { lights.getJSONObject(it).run { getString("id") + " " + getString("name") } })
                assertEquals(200, phone("/api/phone/light", JSONObject().put("id", "ha:light.sofa").put("on", true).put("brightness", 250)).first)
                val post = ha.requests.last()
                // The phone's brightness of 250 reaches Home Assistant as brightness_pct 100,
                // posted to the light turn_on service with the bare entity id.
                assertEquals("/api/services/light/turn_on" to """{"entity_id":"light.sofa","brightness_pct":100}""", post.path to JSONObject(post.body).toString())
                // An entity that isn't among the picks gets 404.
                assertEquals(404, phone("/api/phone/light", JSONObject().put("id", "ha:light.gone").put("on", false)).first)
                // Home Assistant refuses the token: the phone is told which light failed.
                token = "new"
                // The server now wants "new" but the config still sends "tok", so Home Assistant
                // answers 401. The phone gets 500 with the light's name first.
                val refused = phone("/api/phone/light", JSONObject().put("id", "ha:light.sofa").put("on", false))
                assertEquals(500, refused.first)
                assertTrue(refused.second.getString("error"), refused.second.getString("error").startsWith("Sofa: "))
            }
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h3000dp")
    fun signInsAreLoggedUnderSettingsAndAWrongPinFromOutsideIsToldUntilTheAlertsAreSwitchedOff() {
        // A caller outside the home: the phone server's own answer to a call from an internet address
        // (a socket here always comes from this machine).
        val outside = "203.0.113.9"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        withPairedPhone { _ ->
            fun fromOutside(): Pair<Int, JSONObject> {
                // A dynamic proxy acts as the session and answers only URI, headers, remote
                // address, method and parameters. Every other method returns null.
                val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NanoHTTPD.IHTTPSession::class.java)) { _, method, _ ->
                    when (method.name) {
                        "getUri" -> "/api/phone/list"; "getHeaders" -> mapOf("x-pin" to "0000"); "getRemoteIpAddress" -> outside
                        "getMethod" -> NanoHTTPD.Method.GET; "getParms", "getParameters" -> emptyMap<String, Any>(); else -> null
                    }
                } as NanoHTTPD.IHTTPSession
                // Calls serve directly with the proxy session, because a real socket here always
                // comes from this machine.
                val reply = phoneServer!!.serve(session)
                return reply.status.requestStatus to JSONObject(reply.data.bufferedReader().readText())
            }
            assertEquals(403 to "The phone remote only works on your home network.", fromOutside().let { it.first to it.second.getString("error") })
            // A wrong PIN from outside posts a notification naming the address.
            assertEquals("Web remote: wrong PIN (from $outside)", Notifications.itemsFlow.value.first().name)
            // Settings > TV: the newest sign-ins, the pairing among them.
            activity.setContent { HomeScreen2.SettingsTab(prefs.getSettings(), { prefs.saveSettings(it as LauncherSettings) }, emptyList<Any>(), 0, {}, {}, "", {}) }
            TestSupport.step()
            TestSupport.click("TV")
            val log = TestSupport.drawnUntil(activity.window.decorView, "(from outside)")
            assertTrue(log, Regex("""\d+ \w+ \d\d:\d\d  ${Regex.escape(outside)}  \(wrong PIN\)  \(from outside\)\n\d+ \w+ \d\d:\d\d  127\.0\.0\.1\n""").containsMatchIn(log))
            // Turning the alert setting off saves signInAlerts as false.
            TestSupport.click("Alert me about outside sign-ins")
            assertFalse(prefs.getSettings().signInAlerts)
            val told = Notifications.itemsFlow.value.size
            assertEquals(403, fromOutside().first)
            // With alerts off, the call is still refused with 403 but no notification is added.
            assertEquals(told, Notifications.itemsFlow.value.size)
        }
    }

    @Test
    fun aPhoneNamedWithAccentsIsListedByItsName() {
        // The phone app sends its JSON as UTF-8 (the JSON format's own charset) with no charset in its Content-Type.
        withPairedPhone { _ ->
            TestSupport.phoneCall(phonePort, "/api/phone/pair", JSONObject().put("code", PhoneApi.pairingCodes.newCode()).put("name", "Zoë’s Pixel"), readTimeoutMs = 15000)
            // Lists the phones with the main PIN in x-pin. The list holds Anna, paired by
            // withPairedPhone, and the phone just paired.
            val phones = TestSupport.phoneCall(phonePort, "/api/phone/list", null, mapOf("x-pin" to "2468"), 15000).second.getJSONArray("phones")
            // Sorted, so the check does not depend on the order the list comes in. The name must
            // come back with its accent and curly apostrophe intact.
            assertEquals(listOf("Anna", "Zoë’s Pixel"), (0 until phones.length()).map { phones.getJSONObject(it).getString("name") }.sorted())
        }
    }
}
