package com.bribenex.tvlauncher

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.runtime.mutableStateOf
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import app.ui.AppKit
import app.ui.CameraSaver
import app.ui.ContinueItem
import app.ui.DeviceJson
import app.ui.HomeScreen2
import app.ui.PlexAuth
import app.ui.PlexRails
import app.ui.PlexSettingsDialog
import app.ui.PlayerScreen
import app.ui.Preferences
import app.ui.ServerConfig2
import app.ui.SetupSection
import app.ui.VodItem
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.PlexServer
import java.io.File
import java.net.ServerSocket
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory

/**
 * Plex: the plex.tv PIN sign-in from Settings, and the Home's Plex rails over a media server's
 * stand-in (PlexServer: plex.tv is HTTPS on port 443 of this machine, where the run's hosts file sends it).
 */
@RunWith(RobolectricTestRunner::class)
class PlexTest : ScreenTest() {
    private val token = "tok-7"
    private val library = File(PlexTest::class.java.getResource("/plex/library.json")!!.toURI())

    /** The media server on a free port and, when [plexTv], plex.tv (listing it as the account's local server while [listed]), for [block]. */
    private fun withPlex(plexTv: Boolean, listed: Boolean = true, block: (PlexServer, PlexServer?) -> Unit) {
        val port = ServerSocket(0).use { it.localPort }
        val url = "http://127.0.0.1:$port"
        val server = PlexServer(port, library, token, "WXYZ", url).apply { start() }
        val account = if (!plexTv) null else PlexServer(443, library, token, "WXYZ", if (listed) url else "").apply {
            val keys = KeyStore.getInstance("PKCS12")
            PlexTest::class.java.getResourceAsStream("/standin/standin.p12")!!.use { keys.load(it, "changeit".toCharArray()) }
            val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }
            makeSecure(NanoHTTPD.makeSSLSocketFactory(keys, factory), null)
            start()
        }
        try {
            block(server, account)
        } finally {
            account?.stop()
            server.stop()
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun signingInWithThePinSavesTheTokenAndTheAccountsServerSaveAndTestListsItsLibrariesAndDisconnectForgetsThem() = withPlex(true) { server, _ ->
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            setContent { HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
        }
        TestSupport.click(SetupSection.SERVICES.toString())
        TestSupport.drawnUntil(activity.window.decorView, "\u2699 Plex settings")
        TestSupport.click("\u2699 Plex settings")
        assertTrue(TestSupport.screen(), "Not signed in yet" in TestSupport.waitFor("Not signed in yet"))
        TestSupport.click("Sign in with plex.tv/link")
        // The PIN's code is shown until plex.tv grants it (here once it has been polled).
        val code = TestSupport.waitFor("Code:  WXYZ")
        assertTrue(code, "Code:  WXYZ" in code && "Go to plex.tv/link and enter the code." in code)
        val url = "http://127.0.0.1:${server.listeningPort}"
        val signedIn = TestSupport.waitFor("Signed in. Server: $url", 20_000)
        assertTrue(signedIn, "\u2713 Signed in to Plex" in signedIn && "Code:  WXYZ" !in signedIn)
        assertEquals(url to token, AppKit.plexConfig(prefs).let { it.server to it.token })
        // The found server fills the address, which Save and test saves and tries.
        TestSupport.click("Save and test")
        val tested = TestSupport.waitFor("Connected. Libraries:")
        assertTrue(tested, "Connected. Libraries: Films, TV Shows" in tested)
        assertTrue(server.asked.toString(), "/library/sections" in server.asked)
        // Disconnect forgets the server and the token.
        TestSupport.click("Disconnect")
        assertTrue(TestSupport.screen(), "Disconnected from Plex." in TestSupport.waitFor("Disconnected from Plex."))
        assertEquals("" to "", AppKit.plexConfig(prefs).let { it.server to it.token })
    }

    @Test
    fun aServerSavedWhileThePinSignInWaitsStaysWhenTheSignInEnds() = withPlex(true, listed = false) { server, account ->
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        account!!.grantOnPoll = false
        PlexAuth.status = ""
        Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get().setContent { PlexSettingsDialog(prefs) {} }
        TestSupport.click("Sign in with plex.tv/link")
        TestSupport.waitFor("Code:  WXYZ")
        // While the code waits to be entered at plex.tv/link, the server's address is typed and saved.
        val url = "http://127.0.0.1:${server.listeningPort}"
        TestSupport.type("http://192.168.0.10:32400", url)
        TestSupport.click("Save and test")
        account.granted = true
        val done = TestSupport.waitFor("Signed in. Server: $url", 20_000)
        assertTrue(done, "Signed in. Server: $url" in done)
        assertEquals(url to token, AppKit.plexConfig(prefs).let { it.server to it.token })
    }

    @Test
    fun disconnectWithATokenSavedBeforeTellsAtOnceThatTheSignInIsGone() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        CameraSaver.savePlexServer(prefs, ServerConfig2("http://127.0.0.1:32400", token, "tv-1"))
        PlexAuth.status = ""
        Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get().setContent { PlexSettingsDialog(prefs) {} }
        assertTrue(TestSupport.screen(), "\u2713 Signed in to Plex" in TestSupport.waitFor("\u2713 Signed in to Plex"))
        TestSupport.click("Disconnect")
        // The signed-in line follows the token (it stayed while no sign-in had run since the start).
        assertTrue(TestSupport.screen(), "Not signed in yet" in TestSupport.waitFor("Not signed in yet", 3000))
    }

    @Test
    fun backFromAnEpisodeChosenOnTheHomesPlexRailsLandsOnItsSeasonAgain() = withPlex(false) { server, _ ->
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        CameraSaver.savePlexServer(prefs, ServerConfig2("http://127.0.0.1:${server.listeningPort}", token, "tv-1"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { setContent { TestSupport.plainHome(prefs) } }
        val root = activity.window.decorView
        TestSupport.drawnUntil(root, "TV Shows")
        TestSupport.click("TV Shows")
        TestSupport.drawnUntil(root, "Harbour Lights")
        TestSupport.click("Harbour Lights")
        TestSupport.drawnUntil(root, "Season 1")
        TestSupport.click("Season 1")
        TestSupport.drawnUntil(root, "Arrival")
        TestSupport.click("Arrival")
        // The home's film player plays it (the stand-in's episode is short: the next is up); Back lands on the season's
        // episodes again (it went back to On Deck).
        TestSupport.waitFor("Up next: Departure")
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.drawnUntil(root, "PLEX \u203A Harbour Lights \u203A Season 1")
        val shown = TestSupport.drawnUntil(root, "Harbour Lights \u00B7 S1 E1")
        assertTrue(shown, "PLEX \u203A Harbour Lights \u203A Season 1" in shown && "Arrival" in shown.lines())
        endCompositions()
    }

    @Test
    fun theRailsOpenAShowsEpisodesAndOnePlaysToItsEndAndIsMarkedWatchedOnTheServer() = withPlex(false) { server, _ ->
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val url = "http://127.0.0.1:${server.listeningPort}"
        CameraSaver.savePlexServer(prefs, ServerConfig2(url, token, "tv-1"))
        val playing = mutableStateOf<VodItem?>(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            // As the Home shows it, with the home's playingFilm and its film player.
            setContent { playing.value?.let { PlayerScreen(it) { playing.value = null } } ?: PlexRails(prefs, playing) }
        }
        val root = activity.window.decorView
        // On Deck first: the film part watched, not the other.
        val deck = TestSupport.drawnUntil(root, "Apple Orchard")
        assertTrue(deck, "Apple Orchard" in deck.lines() && "Zebra Crossing" !in deck)
        TestSupport.click("TV Shows")
        TestSupport.drawnUntil(root, "Harbour Lights")
        TestSupport.click("Harbour Lights")
        TestSupport.drawnUntil(root, "Season 1")
        TestSupport.click("Season 1")
        val episodes = TestSupport.drawnUntil(root, "Departure")
        assertTrue(episodes, "Harbour Lights \u00B7 S1 E1" in episodes.lines() && "PLEX \u203A Harbour Lights \u203A Season 1" in episodes)
        // Back goes up to the show's seasons, and down again.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(TestSupport.drawnUntil(root, "\u0000", 500).contains("Departure"))
        TestSupport.click("Season 1")
        TestSupport.drawnUntil(root, "Arrival")
        TestSupport.click("Arrival")
        val film = playing.value!!
        assertEquals(listOf("Arrival", "Harbour Lights", "plex:211", "$url/library/parts/2011/file.mkv?X-Plex-Token=$token"),
            listOf(film.title, film.series, film.key, film.url))
        assertEquals("plex:212", film.next!!()!!.key)
        // The film player plays it to its end and marks it watched; the server is told.
        repeat(100) { if (server.watched.isEmpty()) TestSupport.step() }
        assertEquals(listOf("211"), server.watched)
    }

    /** The home with [server] saved as the Plex server, walked with the remote: [keys], once [ready] shows. */
    private fun plexWalked(server: PlexServer, ready: String, keys: List<Int>, ms: Long): android.view.View {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        CameraSaver.savePlexServer(prefs, ServerConfig2("http://127.0.0.1:${server.listeningPort}", token, "tv-1"))
        return TestSupport.walkHome(prefs, ready, keys, ms = ms)
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromAShowOnTheRailsTheRemotesOkOpensItAgain() = withPlex(false) { server, _ ->
        // Down to On Deck, right to TV Shows, OK, down to Harbour Lights, OK; Back, then OK.
        val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        val root = plexWalked(server, "TV Shows", listOf(down, right, right, right, ok, down, ok, KeyEvent.KEYCODE_BACK, ok), ms = 1000)
        // Harbour Lights opens again (the focus had gone to the bar's Home, whose OK stayed on the home).
        assertTrue(TestSupport.screen(), "PLEX \u203A Harbour Lights" in TestSupport.drawnUntil(root, "Season 1", 3000))
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun openingAShowOnTheRailsTheRemotesOkOpensItsFirstSeason() = withPlex(false) { server, _ ->
        // Down to On Deck, right to TV Shows, OK, down to Harbour Lights, OK, then OK.
        val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        val root = plexWalked(server, "TV Shows", listOf(down, right, right, right, ok, down, ok, ok), ms = 1000)
        // Season 1 opens (the focus had gone to the bar's Home, whose OK stayed on the home).
        assertTrue(TestSupport.screen(), "PLEX \u203A Harbour Lights \u203A Season 1" in TestSupport.drawnUntil(root, "Arrival", 3000))
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun afterAFilmPlayedFromOnDeckWithTheRemoteBackAndOkPlayItAgain() = withPlex(false) { server, _ ->
        // Down to On Deck, down to Apple Orchard, OK; Back from the film player, then OK.
        val (ok, down) = listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        val root = plexWalked(server, "Apple Orchard", listOf(down, down, ok, KeyEvent.KEYCODE_BACK, ok), ms = 1000)
        // The film player shows it again, with no text of the home (the focus had gone to the bar's Home, whose OK stayed on the home).
        assertFalse(TestSupport.screen(), "On Deck" in TestSupport.drawnUntil(root, "\u0000", 1000).lines())
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromAnEpisodeFurtherAlongItsSeasonTheRemotesOkPlaysItAgain() = withPlex(false) { server, _ ->
        // Down to On Deck, right to TV Shows, OK, down to Harbour Lights, OK, OK; right to the seventh episode, OK; Back.
        val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        val root = plexWalked(server, "TV Shows", listOf(down, right, right, right, ok, down, ok, ok) + List(6) { right } + listOf(ok, KeyEvent.KEYCODE_BACK), ms = 600)
        val before = server.asked.size
        TestSupport.remote(ok)
        TestSupport.drawnUntil(root, "\u0000", 1000)
        // Homecoming's part is asked for again (the season came back at its start, where Arrival took the focus and OK played it).
        assertTrue(server.asked.drop(before).toString(), "/library/parts/2017/file.mkv" in server.asked.drop(before))
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun onATvsScreenTheRemoteReachesAContinueCardUnderPlexAndTheTickerDrawnWhole() = withPlex(false) { server, _ ->
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveSettings(prefs.getSettings().copy(newsTicker = true))
        prefs.saveString(Preferences.scopedKey("continue_items"), DeviceJson.encodeDevices(listOf(ContinueItem("k", "Film A", "u", "", "", 30 * 60_000L, 120 * 60_000L, 0))))
        // Down to On Deck, down to Apple Orchard: the home rows' list has room for the Continue card below (it had only what
        // the ticker and Plex left above it, so the card was drawn at nothing and the next Down hung scrolling it into view).
        val down = KeyEvent.KEYCODE_DPAD_DOWN
        val root = plexWalked(server, "Apple Orchard", listOf(down, down), ms = 600)
        val rows = TestSupport.node(root) { it.config.contains(SemanticsProperties.VerticalScrollAxisRange) }.boundsInRoot
        assertTrue(rows.toString(), rows.height >= 100)
        // Down to the Continue card: drawn whole (260 x 100) on the screen.
        TestSupport.remote(down)
        TestSupport.drawnUntil(root, "\u0000", 600)
        val card = TestSupport.node(root) { it.config.getOrNull(SemanticsProperties.Focused) == true }
        assertTrue(TestSupport.screen(), card.boundsInRoot.height == 100f && card.boundsInRoot.bottom <= root.height && card.children.any { "Film A" in it.config.getOrNull(SemanticsProperties.Text).toString() })
    }
}
