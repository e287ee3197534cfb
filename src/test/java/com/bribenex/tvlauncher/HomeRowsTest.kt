/*
 * Checks the launcher's home under Robolectric in two ways: by composing the row builder
 * HomeRowsContent straight into a TvLazyColumn with hand-made lists and recording lambdas, or by
 * drawing the whole home through TestSupport.plainHome over Preferences filled beforehand. Each
 * test first passes or stores its data, then sets the content. It waits with
 * TestSupport.drawnUntil until a known text is drawn, then acts by clicking a text or sending a
 * remote key. Results are read from the recording lambdas, from the drawn text, from the requests
 * logged by local HTTP servers, or from what Preferences and Notifications keep afterwards.
 */
package com.bribenex.tvlauncher

import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.tv.foundation.lazy.list.TvLazyColumn
import app.iptv.IptvClient
import app.storage.sPrefs
import app.ui.AppEntry
import app.ui.ContentRepository
import app.ui.ContinueItem
import app.ui.DayPlan
import app.ui.DeviceJson
import app.ui.GamePlay
import app.ui.HomeButton
import app.ui.HomeRowKind
import app.ui.HomeRowsContent
import app.ui.IptvConfig
import app.ui.IptvFavourite
import app.ui.MediaKind
import app.ui.Notifications
import app.ui.Preferences
import app.ui.VoiceSearch
import app.ui.Reminder
import app.ui.Reminders
import app.ui.serializeWatchlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The home rows (HomeRowsContent) in a TvLazyColumn: the header, then the rows in the layout's order
 * (an Apps row five apps to a page, the home's buttons); OK on an app hands it on.
 */
@RunWith(RobolectricTestRunner::class)
class HomeRowsTest : ScreenTest() {
    /**
     * There are five rows of one kind each, in this order, and seven apps that share one 32×18
     * bitmap as their icon. HomeRowsContent takes its arguments by position. The only callback
     * observed here is the one that copies an app's label into opened.
     */
    @Test
    fun homeRowsShowTheirRowsInOrderAndHandOnAnAppsOk() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        val repo = ContentRepository(IptvClient(IptvConfig("", "", "")), sPrefs(activity.getSharedPreferences("launcher", 0)))
        val bmp = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)
        val apps = (1..7).map { AppEntry("App $it", "p$it", Intent(), bmp) }
        var opened = ""
        // Each inner list is one row. The outer list's order is the order the rows are laid out
        // in.
        val rows = listOf(listOf(HomeRowKind.Apps), listOf(HomeRowKind.Buttons), listOf(HomeRowKind.Continue), listOf(HomeRowKind.OnNow), listOf(HomeRowKind.Scenes))
        val content = HomeRowsContent(
            rows, { "Good morning" }, "Title X", "Sub Y",
            listOf(ContinueItem("k", "Film A", "u", "", "", 30 * 60_000L, 120 * 60_000L, 0)),
            emptyList(),
            listOf(IptvFavourite(MediaKind.Movies, "1", "Later film", "", "mp4")),
            listOf(GamePlay("Mario", "nes", "r", true, "", 0)),
            listOf(HomeButton("b", "Lights on", "💡", "http://x", "GET", "")),
            apps,
            { _, _ -> }, {}, {}, repo, { _, _ -> }, {}, {}, {},
            { opened = it.label }, {}, {}, prefs.getSettings(), DayPlan(), emptyList(), {}, {},
        )
        // HomeRowsContent is passed as the TvLazyColumn's content, so its header and rows become
        // that column's lazy items.
        activity.setContent { TvLazyColumn(content = content) }
        // drawnUntil returns the drawn text once the home button's label, in the second row,
        // appears.
        val screen = TestSupport.drawnUntil(activity.window.decorView, "Lights on")
        // Passing screen as the assertion message puts the whole drawn text into any failure
        // report. "App 5" is the last card of the first page of five.
        assertTrue(screen, "Good morning" in screen && "App 5" in screen && "Lights on" in screen)
        // Clicking the card's text triggers OK on that AppEntry, and the recording lambda keeps
        // its label.
        TestSupport.click("App 2")
        assertEquals("App 2", opened)
    }

    /**
     * The Continue shelf holds a film and an episode, Watch later holds one film, and Recently
     * played holds one game. The play callback records the title and the index, so "Film A@0"
     * shows that the first Continue item was played at index 0.
     */
    @Test
    fun continueWatchLaterAndRecentlyPlayedRowsShowTheirItemsAndOkPlaysTheContinueItem() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        val repo = ContentRepository(IptvClient(IptvConfig("", "", "")), sPrefs(activity.getSharedPreferences("launcher", 0)))
        var played = ""
        val rows = listOf(listOf(HomeRowKind.Continue), listOf(HomeRowKind.Watchlist), listOf(HomeRowKind.Games))
        val content = HomeRowsContent(
            rows, { "Good evening" }, "", "",
            listOf(ContinueItem("k", "Film A", "u", "", "", 30 * 60_000L, 120 * 60_000L, 0),
                ContinueItem("ep:5", "Show S1 E2: Pilot", "u2", "series:9", "", 10 * 60_000L, 40 * 60_000L, 0)),
            emptyList(),
            listOf(IptvFavourite(MediaKind.Movies, "1", "Later film", "", "mp4")),
            listOf(GamePlay("Mario", "nes", "r", true, "", 0)),
            emptyList(), emptyList(),
            { item, index -> played = "${item.title}@$index" }, {}, {}, repo, { _, _ -> }, {}, {}, {},
            {}, {}, {}, prefs.getSettings(), DayPlan(), emptyList(), {}, {},
        )
        activity.setContent { TvLazyColumn(content = content) }
        // Progress is 30 * 60_000 = 1_800_000 ms of 120 * 60_000 = 7_200_000 ms, which gives the
        // 25% checked below. The test waits for the game title from the last row before reading
        // the screen.
        val screen = TestSupport.drawnUntil(activity.window.decorView, "Mario")
        // 30 minutes into two hours; the shelves under their headers.
        assertTrue(screen, "25% watched" in screen && "WATCH LATER" in screen && "Later film" in screen && "RECENTLY PLAYED" in screen)
        // An episode's card names its show in its title; its series key ("series:" + id) is no text.
        assertTrue(screen, "Show S1 E2: Pilot" in screen && "series:9" !in screen)
        TestSupport.click("Film A")
        assertEquals("Film A@0", played)
    }

    /**
     * Unlike the other tests, this activity is only created here. It is taken through start,
     * resume, visible and window focus after its content is set, because this test moves by D-pad
     * key events rather than by clicks. The second callback records holds.
     */
    @Test
    fun okHeldOnAContinueCardHandsItOnAsAHoldAndDoesNotPlayIt() {
        val tab = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val repo = ContentRepository(IptvClient(IptvConfig("", "", "")), sPrefs(tab.get().getSharedPreferences("launcher", 0)))
        var played = ""
        var held = ""
        val content = HomeRowsContent(
            listOf(listOf(HomeRowKind.Continue)), { "Good evening" }, "", "",
            listOf(ContinueItem("k", "Film A", "u", "", "", 30 * 60_000L, 120 * 60_000L, 0)), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            { item, _ -> played = item.title }, { item -> held = item.title }, {}, repo, { _, _ -> }, {}, {}, {},
            {}, {}, {}, Preferences(tab.get()).getSettings(), DayPlan(), emptyList(), {}, {},
        )
        tab.get().setContent { TvLazyColumn(content = content) }
        // The lifecycle chain returns the focused activity, and its decor view is drawn until the
        // card's title shows.
        TestSupport.drawnUntil(tab.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView, "Film A")
        // Down to the card, and OK held there (Continue's hold takes the card off the row).
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER, held = true)
        // Comparing one pair of pairs checks both results in a single assertion: held is "Film A"
        // and played is still empty, so a hold does not also play the item.
        assertEquals("Film A" to "", held to played)
    }

    /**
     * The home is drawn from stored data rather than from passed lists. Edits made in the
     * Customise Home editor must change both what is drawn and the layout kept in Preferences.
     */
    @Test
    fun customiseHomeMovesARowDownAndRemovesOneAndTheHomeShowsTheSavedLayout() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = Preferences(activity)
        // A film to carry on with, one to watch later and a game played; the wizard is done.
        store.saveString("wizard_done", "1")
        // Continue items and the watch list are stored under Preferences.scopedKey keys, while
        // "wizard_done" is stored unscoped. The game plays are written as a raw JSON array.
        store.saveString(Preferences.scopedKey("continue_items"), DeviceJson.encodeDevices(listOf(ContinueItem("k", "Film A", "u", "", "", 30 * 60_000L, 120 * 60_000L, 0))))
        store.saveString(Preferences.scopedKey("watchlist"), serializeWatchlist(listOf(IptvFavourite(MediaKind.Movies, "1", "Later film", "", "mp4"))))
        store.saveString(Preferences.scopedKey("game_plays"), """[{"t":"Mario","s":"nes","r":"r"}]""")
        // The saved layout starts as Games, Continue, Watch later, one kind per row.
        store.setHomeRows(listOf(listOf(HomeRowKind.Games), listOf(HomeRowKind.Continue), listOf(HomeRowKind.Watchlist)))
        // A new Preferences is made after the writes, and the home is drawn from it.
        val prefs = Preferences(activity)
        activity.setContent {
            TestSupport.plainHome(prefs)
        }
        val root = activity.window.decorView
        // Seeing the game title means the stored layout and plays were loaded.
        TestSupport.drawnUntil(root, "Mario")
        // The editor: the first row (Games) goes, then the new first row (Continue) goes down a place.
        TestSupport.click("\u270E Customise Home")
        TestSupport.drawnUntil(root, "Customise your Home")
        TestSupport.click("\u2715  Remove")
        // drawnUntil matches across lines. Continue's title directly followed by a Down control
        // shows that Continue is now the first row, after Games was removed.
        TestSupport.drawnUntil(root, "\u25B6\uFE0F  Continue\n\u25BC  Down")
        TestSupport.click("\u25BC  Down")
        // After Down, Watch later is the row followed by a Down control, so the order is now Watch
        // later, Continue.
        TestSupport.drawnUntil(root, "\uD83D\uDD52  Watch later\n\u25BC  Down")
        TestSupport.click("Done")
        val screen = TestSupport.drawnUntil(root, "Film A")
        // The index comparison checks that the watch-later film is drawn above the Continue film,
        // which matches the new order.
        assertTrue(screen, "Later film" in screen && screen.indexOf("Later film") < screen.indexOf("Film A"))
        assertFalse(screen, "Mario" in screen)
        // A third Preferences reads back the saved layout, which proves that Done stored it and
        // did not only draw it.
        assertEquals(listOf(listOf(HomeRowKind.Watchlist), listOf(HomeRowKind.Continue)), Preferences(activity).getHomeRows())
    }

    /**
     * Each home button sends its request when clicked, and its result appears on the home as
     * "label: done" or "label: error code".
     */
    @Test
    fun aHomeButtonCallsItsAddressAndTheHomeShowsHowItWent() {
        // The local server answers 200 for /lights and 404 for every other path, so the first
        // button succeeds and the second fails.
        TestSupport.StandIn { if (it.path == "/lights") 200 to "ok" else 404 to "" }.use { server ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            prefs.saveString("wizard_done", "1")
            // One button is a GET with no body, and the other is a POST carrying a JSON body.
            prefs.setHomeButtons(listOf(
                HomeButton("a", "Lights on", "💡", server.url + "/lights", "GET", ""),
                HomeButton("b", "Heating", "🔥", server.url + "/heat", "POST", """{"on":true}"""),
            ))
            prefs.setHomeRows(listOf(listOf(HomeRowKind.Buttons)))
            activity.setContent {
                TestSupport.plainHome(prefs)
            }
            val root = activity.window.decorView
            val row = TestSupport.drawnUntil(root, "Heating")
            // The button is clicked by the whole drawn line that holds its label, because that
            // line also carries the button's icon.
            TestSupport.click(row.lines().first { "Lights on" in it })
            TestSupport.drawnUntil(root, "Lights on: done")
            TestSupport.click(row.lines().first { "Heating" in it })
            TestSupport.drawnUntil(root, "Heating: error 404")
            // Each request is formatted as method, path and body. The GET's empty body leaves the
            // trailing space in "GET /lights ".
            assertEquals(listOf("GET /lights ", "POST /heat {\"on\":true}"), server.requests.map { "${it.method} ${it.path} ${it.body}" })
            // Headers are looked up under lower-case names. Only the POST carried a body, and it
            // was sent as JSON.
            assertEquals("application/json", server.requests.last().headers["content-type"])
        }
    }

    /**
     * The very tall screen qualifier lets all thirty notices be drawn at once, so every one of
     * them is in the drawn text.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h6000dp")
    fun theHomesNotificationsRowShowsTheNewestThirtyNoticesEachWithItsTime() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = Preferences(activity)
        store.saveString("wizard_done", "1")
        store.setHomeRows(listOf(listOf(HomeRowKind.Notifications)))
        // 31 shows about to start: the launcher's reminder check gives a notice for each, in turn.
        val now = System.currentTimeMillis() / 1000
        // The start time is epoch seconds plus 30, so all 31 reminders are due at the check that
        // follows.
        store.saveString("reminders", Reminders.serializeReminders((1..31).map { Reminder("r$it", "11", "News One", "Show $it", now + 30) }))
        Reminders.showDueReminders(activity, store)
        val prefs = Preferences(activity)
        activity.setContent {
            TestSupport.plainHome(prefs)
        }
        // The test waits for Show 31's notice, the last one given.
        val lines = TestSupport.drawnUntil(activity.window.decorView, "\u23F0 Show 31 is about to start on News One").lines()
        // Newest first, each over its time; the oldest of the 31 is no longer kept.
        val shows = lines.filter { it.startsWith("\u23F0 Show ") }
        // 31 downTo 2 gives 30 texts with Show 31 first, so Show 1, the oldest, is the one
        // dropped.
        assertEquals((31 downTo 2).map { "\u23F0 Show $it is about to start on News One" }, shows)
        // The line under each notice is its time. This format, fixed to the UK locale and the
        // London zone, parses it.
        val time = java.text.SimpleDateFormat("d MMM HH:mm", java.util.Locale.UK).apply { timeZone = java.util.TimeZone.getTimeZone("Europe/London") }
        val shown = time.parse(lines[lines.indexOf(shows[0]) + 1])!!.time
        // Formatting and then parsing the current time cuts it to the minute, as the shown time
        // is. A gap of at most 60_000 ms means the notice carries the minute it was given,
        // allowing for one minute boundary.
        assertTrue(lines.toString(), Math.abs(shown - time.parse(time.format(java.util.Date()))!!.time) <= 60_000)
    }

    @Test
    fun theNoticesKeptByAnEarlierRunAreShownWhenTheLauncherStartsAndANewOneIsKeptWithThem() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // An earlier run kept one notice in "launcher_notifications"; this run has read nothing yet.
        app.getSharedPreferences("launcher_notifications", 0).edit().putString("items", org.json.JSONArray()
            .put(org.json.JSONObject().put("t", "\uD83D\uDCCA The weekly report for the family is ready").put("g", true).put("a", 1_000L)).toString()).commit()
        // Notifications keeps its preferences and items in static state. Clearing both makes
        // onCreate load them from storage, as in a fresh process, instead of reusing state left by
        // earlier tests.
        Notifications.prefs = null
        Notifications.itemsFlow.value = emptyList()
        // The launcher starts, as Android starts it before the home or the web service.
        (app as LauncherApp).onCreate()
        // The loaded item's name is the stored "t" value.
        assertEquals(listOf("\uD83D\uDCCA The weekly report for the family is ready"), Notifications.getItems().map { it.name })
        // A notice given now is kept with it.
        Notifications.add("\uD83C\uDFAC Scene: Film night", true)
        // The stored array now holds two entries, the loaded one and the new one, so add writes
        // back to the same preferences that onCreate loaded.
        assertEquals(2, org.json.JSONArray(app.getSharedPreferences("launcher_notifications", 0).getString("items", null)).length())
    }

    @Test
    fun theShowNotificationsVoiceCommandOpensTheNoticesPanelAndClearAllEmptiesIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.saveString("wizard_done", "1")
        // Voice commands are turned on for these preferences before the home is drawn.
        VoiceSearch.setTalkEnabled(prefs, true)
        prefs.saveString("reminders", Reminders.serializeReminders(listOf(Reminder("r1", "11", "News One", "Evening News", System.currentTimeMillis() / 1000 + 30))))
        // The one reminder is due, so exactly one notice exists before the panel opens.
        Reminders.showDueReminders(activity, prefs)
        activity.setContent {
            TestSupport.plainHome(prefs)
        }
        // The microphone on the bar; with no speech service here the command is typed.
        TestSupport.click("\uD83C\uDFA4")
        TestSupport.type("Type to search", "notifications")
        TestSupport.click("\uD83D\uDD14  Show notifications")
        val panel = TestSupport.waitFor("\uD83D\uDD14  Notifications")
        // Checking lines() means the notice must be a whole line of the panel.
        assertTrue(panel, "\u23F0 Evening News is about to start on News One" in panel.lines())
        TestSupport.click("Clear all")
        // Clear all empties both the in-memory items and the stored array, which becomes "[]".
        assertTrue(Notifications.getItems().isEmpty())
        assertEquals("[]", Notifications.prefs!!.getString("items", null))
    }
    /**
     * The On now row fetches each Live favourite's guide from the IPTV server. Card text has the
     * channel name on one line and the current programme on the next.
     */
    @Test
    fun theOnNowRowShowsWhatIsOnEachFavouriteChannelFromTheGuideAndOkHandsTheChannelOn() {
        // The Xtream stand-in with the test's IPTV data and a guide for News One (stream 11), titles in Base64 as Xtream sends them.
        val dir = java.nio.file.Files.createTempDirectory("xtream").toFile()
        // The whole folder that holds the test IPTV JSON files is copied into the temporary
        // directory the server reads from.
        java.io.File(TestSupport::class.java.getResource("/iptv/categories.json")!!.toURI()).parentFile.copyRecursively(dir)
        val now = System.currentTimeMillis() / 1000
        // The guide for stream 11 has Morning News from 600 s ago until 45 s from now, then
        // Weather Hour from 45 s to 3600 s.
        java.io.File(dir, "epg_11.json").writeText(org.json.JSONObject().put("epg_listings", org.json.JSONArray().put(org.json.JSONObject()
            .put("title", java.util.Base64.getEncoder().encodeToString("Morning News".toByteArray())).put("start_timestamp", now - 600).put("stop_timestamp", now + 45)).put(org.json.JSONObject()
            .put("title", java.util.Base64.getEncoder().encodeToString("Weather Hour".toByteArray())).put("start_timestamp", now + 45).put("stop_timestamp", now + 3600))).toString())
        // ServerSocket(0) picks a free port. The socket is closed and its number is handed to the
        // server.
        val server = standin.XtreamServer(java.net.ServerSocket(0).use { it.localPort }, dir, "viewer", "secret").apply { start() }
        try {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // The client points at the local server's port with the user and password the server
            // was started with.
            val repo = ContentRepository(IptvClient(IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret")), sPrefs(activity.getSharedPreferences("launcher", 0)))
            var opened = ""
            // The home hands the Live favourites to this row (HomeScreen2: shortcuts of kind Live).
            val content = HomeRowsContent(
                listOf(listOf(HomeRowKind.OnNow)), { "" }, "", "", emptyList(),
                listOf(IptvFavourite(MediaKind.Live, "11", "News One", "", "")), emptyList(), emptyList(), emptyList(), emptyList(),
                { _, _ -> }, {}, {}, repo, { _, channel -> opened = channel.name }, {}, {}, {},
                {}, {}, {}, Preferences(activity).getSettings(), DayPlan(), emptyList(), {}, {},
            )
            activity.setContent { TvLazyColumn(content = content) }
            val screen = TestSupport.drawnUntil(activity.window.decorView, "Morning News")
            assertTrue(screen, "ON NOW" in screen && "News One\nMorning News" in screen)
            TestSupport.click("News One")
            assertEquals("News One", opened)
            // Morning News ends 45 s on: the row's clock (each 30 s) moves the card on to Weather Hour.
            val moved = TestSupport.drawnUntil(activity.window.decorView, "News One\nWeather Hour", 90_000)
            assertTrue(moved, "News One\nWeather Hour" in moved)
        } finally {
            // The finally block stops the server and deletes the copied files even when an
            // assertion fails.
            server.stop()
            dir.deleteRecursively()
        }
    }
}

