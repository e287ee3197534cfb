package com.bribenex.tvlauncher

import android.view.KeyEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import app.ui.Preferences
import app.ui.RadioPlayer
import app.ui.StationBrowser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONArray
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The Radio tab (StationBrowser.stationListScreen) over radio-browser.info's stand-in: HTTPS on port
 * 443 of this machine, where the run's hosts file sends *.api.radio-browser.info.
 */
@RunWith(RobolectricTestRunner::class)
class RadioTest : ScreenTest() {
    // Two stations and one the directory lists with no stream, which the list leaves out.
    private val stations = """[
        {"stationuuid":"jazz-1","name":" Jazz One ","url":"http://old/jazz","url_resolved":"https://all.api.radio-browser.info/stream/jazz","countrycode":"GB","bitrate":128},
        {"stationuuid":"talk-2","name":"Talk Two","url":"https://all.api.radio-browser.info/stream/talk","countrycode":"GB","bitrate":64},
        {"stationuuid":"dead-3","name":"Dead Three","url":"","url_resolved":""}]"""

    private fun directory() = TestSupport.StandIn(443, true) { r ->
        if (r.path.startsWith("/json/stations/search?")) 200 to stations else 200 to "ok"
    }

    // Right to Radio, OK, down to the tiles, left to Popular, OK; once its stations show, the home's root.
    private fun popularOpened(): View {
        val (right, ok, left) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT)
        val root = TestSupport.walkHome(Preferences(org.robolectric.RuntimeEnvironment.getApplication()), "Radio",
            listOf(right, right, right, right, ok, KeyEvent.KEYCODE_DPAD_DOWN, left, left, ok))
        TestSupport.drawnUntil(root, "Talk Two", 3_000)
        return root
    }

    private fun open(): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = Preferences(activity).getSettings().copy(radioCountry = "IE")
        activity.setContent { StationBrowser.stationListScreen(settings, true, currentComposer, 0) }
        return activity
    }

    @After
    fun stopRadio() {
        RadioPlayer.stop()
        RadioPlayer.player?.release()
        RadioPlayer.player = null
    }

    @Test
    fun theRemoteReachesEachCategoryTile() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().windowFocusChanged(true).get()
        activity.setContent { StationBrowser.stationListScreen(Preferences(activity).getSettings(), true, currentComposer, 0) }
        TestSupport.waitFor("Favourites")
        // Down to the first tile (Popular), right to the next (Favourites), OK.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)) TestSupport.remote(key)
        val shown = TestSupport.waitFor("No favourites yet", 3_000)
        assertTrue(shown, "No favourites yet. Hold OK on a station to star it." in shown)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromAGenreTheRemotesOkOpensItAgain() {
        directory().use {
            // Right to Radio, OK, down to the tiles, right to Dance, OK; Back, then OK.
            val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
            val root = TestSupport.walkHome(Preferences(org.robolectric.RuntimeEnvironment.getApplication()), "Radio",
                listOf(right, right, right, right, ok, down, right, right, right, right, ok, KeyEvent.KEYCODE_BACK, ok))
            // Dance's list shows again (the focus had gone to the bar's Home, whose OK left the Radio tab).
            val shown = TestSupport.drawnUntil(root, "🪩  Dance", 3_000)
            assertTrue(shown, "🪩  Dance" in shown)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun openingAGenreTheRemotesOkPlaysItsFirstStation() {
        directory().use {
            // Right to Radio, OK, down to the tiles, right to Dance, OK; once its stations show, OK.
            val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
            val root = TestSupport.walkHome(Preferences(org.robolectric.RuntimeEnvironment.getApplication()), "Radio",
                listOf(right, right, right, right, ok, down, right, right, right, right, ok))
            TestSupport.drawnUntil(root, "Talk Two", 3_000)
            TestSupport.remote(ok)
            // Jazz One plays (the focus had gone to the bar's Home, whose OK left the Radio tab).
            val shown = TestSupport.drawnUntil(root, "📻  Jazz One", 3_000)
            assertTrue(shown, "📻  Jazz One" in shown)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aStationStarredWithTheRemoteInPopularKeepsTheFocusSoOkPlaysIt() {
        directory().use {
            // Popular opened with the remote; OK held on its first station, then OK.
            val (root, ok) = popularOpened() to KeyEvent.KEYCODE_DPAD_CENTER
            TestSupport.remote(ok, held = true)
            TestSupport.remote(ok)
            // Jazz One plays (Popular had loaded again, and the hold's release went to the bar's Home, leaving the Radio tab).
            val shown = TestSupport.drawnUntil(root, "📻  Jazz One", 3_000)
            assertTrue(shown, "📻  Jazz One" in shown && "Starred: Jazz One" == ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aFavouriteRemovedWithTheRemoteAfterTheFirstLeavesTheFocusOnOneSoOkPlaysIt() {
        directory().use {
            // Popular opened; OK held on both stations, Back, right to Favourites, OK, right to Talk Two, OK held, then OK.
            val (right, ok) = KeyEvent.KEYCODE_DPAD_RIGHT to KeyEvent.KEYCODE_DPAD_CENTER
            val root = popularOpened()
            for ((key, held) in listOf(ok to true, right to false, ok to true, KeyEvent.KEYCODE_BACK to false, right to false, ok to false, right to false, ok to true))
                TestSupport.remote(key, held).also { TestSupport.drawnUntil(root, "\u0000", 300) }
            // The hold's release plays nothing and OK plays Jazz One on Radio (the removed card's focus went to the bar's Home, whose release left the tab).
            assertFalse(TestSupport.screen(), "📻" in TestSupport.screen())
            TestSupport.remote(ok)
            val shown = TestSupport.drawnUntil(root, "📻  Jazz One", 3_000)
            assertTrue(shown, "📻  Jazz One" in shown && "Removed: Talk Two" == ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun searchListsTheDirectorysStationsAndOnePlaysAndCountsItsClick() {
        directory().use { directory ->
            val root = open().window.decorView
            TestSupport.click("Search")
            TestSupport.type("Type a station name", " jazz ")
            val shown = TestSupport.drawnUntil(root, "Talk Two")
            assertTrue(shown, "Jazz One" in shown.lines() && "Talk Two" in shown.lines())
            assertFalse(shown, "Dead Three" in shown)
            assertTrue(directory.requests.map { it.path }.toString(), directory.requests.any {
                it.path == "/json/stations/search?hidebroken=true&order=clickcount&reverse=true&limit=60&name=jazz"
            })

            TestSupport.click("Jazz One")
            val playing = TestSupport.waitFor("📻  Jazz One")
            assertTrue(playing, "📻  Jazz One" in playing && "■ Stop" in playing)
            assertEquals("jazz-1", RadioPlayer.station.value?.id)
            // The player opens the resolved stream, and the directory is told of the click.
            repeat(100) { if (directory.requests.none { it.path == "/stream/jazz" }) TestSupport.step() }
            val asked = directory.requests.map { it.path }
            assertTrue(asked.toString(), "/stream/jazz" in asked && "/json/url/jazz-1" in asked)
            // The stand-in's stream is no audio: the card tells so.
            assertTrue(TestSupport.screen(), "This station isn't playing right now. Try another." in TestSupport.waitFor("Try another."))

            TestSupport.click("■ Stop")
            assertFalse(TestSupport.screen(), "📻  Jazz One" in TestSupport.screen())
        }
    }

    @Test
    fun aGenreTileListsTheDirectorysStationsOfThatTagInTheChosenCountry() {
        directory().use { directory ->
            val root = open().window.decorView
            TestSupport.click("Jazz")
            val shown = TestSupport.drawnUntil(root, "Talk Two")
            assertTrue(shown, "Jazz One" in shown.lines() && "Dead Three" !in shown)
            assertTrue(directory.requests.toString(), directory.requests.any {
                it.path == "/json/stations/search?hidebroken=true&order=clickcount&reverse=true&limit=60&tagExact=true&tag=jazz&countrycode=IE"
            })
        }
    }

    @Test
    fun holdingAPopularStationStarsItAndFavouritesListsIt() {
        directory().use { directory ->
            val activity = open()
            val root = activity.window.decorView
            TestSupport.click("Popular")
            TestSupport.drawnUntil(root, "Talk Two")
            assertTrue(directory.requests.toString(), directory.requests.any {
                it.path == "/json/stations/search?hidebroken=true&order=clickcount&reverse=true&limit=60&countrycode=IE"
            })
            TestSupport.longClick("Talk Two")
            assertEquals("Starred: Talk Two", ShadowToast.getTextOfLatestToast())
            val saved = JSONArray(Preferences(activity).getProfileString("radio_favs"))
            assertEquals(1, saved.length())
            assertEquals(listOf("talk-2", "Talk Two", "https://all.api.radio-browser.info/stream/talk"),
                listOf("i", "n", "u").map { saved.getJSONObject(0).getString(it) })

            activity.onBackPressedDispatcher.onBackPressed()
            TestSupport.click("Favourites")
            val favourites = TestSupport.drawnUntil(root, "Talk Two")
            assertTrue(favourites, "Talk Two" in favourites.lines())
            assertFalse(favourites, "Jazz One" in favourites)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun theOnlyFavouriteRemovedWithTheRemoteLeavesTheFocusOnTheRadioTab() {
        directory().use {
            // Popular opened; OK held on Jazz One, Back, right to Favourites, OK, OK held on Jazz One.
            val (right, ok) = KeyEvent.KEYCODE_DPAD_RIGHT to KeyEvent.KEYCODE_DPAD_CENTER
            val root = popularOpened()
            for ((key, held) in listOf(ok to true, KeyEvent.KEYCODE_BACK to false, right to false, ok to false, ok to true))
                TestSupport.remote(key, held).also { TestSupport.drawnUntil(root, "\u0000", 300) }
            // The empty Favourites list stays (the focus went to the bar's Home, and the hold's release left the Radio tab).
            val shown = TestSupport.drawnUntil(root, "No favourites yet", 1_000)
            assertTrue(shown, "No favourites yet" in shown && "Removed: Jazz One" == ShadowToast.getTextOfLatestToast())
        }
    }
}
