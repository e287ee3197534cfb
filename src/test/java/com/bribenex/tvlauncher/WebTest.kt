package com.bribenex.tvlauncher

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.HomeScreen2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import app.iptv.IptvClient
import app.storage.sPrefs
import app.ui.AppEntry
import app.ui.ContentRepository
import app.ui.HaConfig
import app.ui.HaConfigStore
import app.ui.HaPick
import app.ui.HomeSection
import app.ui.IptvChannel
import app.ui.IptvConfig
import app.ui.Preferences
import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import app.ui.VodItem
import app.ui.VoiceCommandBuilder
import app.ui.VoiceCommands
import app.ui.VoiceSearch
import app.ui.WebSite
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest : ScreenTest() {
    @Test
    fun aSavedSiteOpensInTheWebViewAndBackReturnsToTheList() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val sites = listOf(WebSite("1", "Weather", "http://127.0.0.1:9/weather"), WebSite("2", "Recipes", "http://127.0.0.1:9/recipes"))
        activity.setContent { HomeScreen2.WebSection(sites) }
        TestSupport.click("Recipes")
        val page = webView(activity.window.decorView) ?: error("no WebView:\n" + TestSupport.screen())
        assertEquals("http://127.0.0.1:9/recipes", shadowOf(page).lastLoadedUrl)
        assertFalse("Weather" in TestSupport.screen())
        // On its first page Back leaves the site for the list.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(TestSupport.waitFor("Weather").contains("Recipes"))
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromASiteTheRemotesOkOpensItAgain() {
        val sites = listOf(WebSite("1", "Weather", "http://127.0.0.1:9/weather"), WebSite("2", "Recipes", "http://127.0.0.1:9/recipes"))
        // Right to Web, OK, down to Recipes, OK; Back, then OK.
        val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        val root = TestSupport.walkHome(Preferences(RuntimeEnvironment.getApplication()), "Web",
            listOf(right, right, right, right, right, ok, down, down, ok, KeyEvent.KEYCODE_BACK, ok), sites)
        // Recipes opens again (the focus had gone to the bar's Home, whose OK left the Web tab).
        assertEquals(TestSupport.screen(), "http://127.0.0.1:9/recipes", webView(root)?.let { shadowOf(it).lastLoadedUrl })
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aSiteAddedWithTheRemoteIsListedOpensAndIsRemovedFromItsMenu() {
        val launcher = TestSupport.pastTheGate()
        val root = launcher.window.decorView
        TestSupport.drawnUntil(root, "Web")
        val (right, ok, down, up) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP)
        fun walk(vararg keys: Int) = keys.forEach { TestSupport.remote(it); TestSupport.drawnUntil(TestSupport.windows().last(), "\u0000", 300) }
        // Right to Web, OK, down to the "Add website" card, OK: its form; the title and address typed, down to Save, OK.
        walk(right, right, right, right, right, right, ok, down, ok)
        TestSupport.type("Title, e.g. BBC News", "Recipes")
        TestSupport.type("Address, e.g. bbc.co.uk/news", "127.0.0.1:9/recipes")
        walk(down, down, ok)
        assertEquals(listOf("Recipes" to "https://127.0.0.1:9/recipes"), launcher.prefs.getWebSites().map { it.title to it.url })
        // Up to its tile, OK opens it; Back, OK held on it: its menu; down to Remove, OK twice; then OK.
        walk(up, ok)
        assertEquals(TestSupport.screen(), "https://127.0.0.1:9/recipes", webView(root)?.let { shadowOf(it).lastLoadedUrl })
        walk(KeyEvent.KEYCODE_BACK)
        TestSupport.remote(ok, true)
        walk(down, ok, ok)
        assertTrue(launcher.prefs.getWebSites().isEmpty() && "Recipes" !in TestSupport.drawnUntil(root, "Add website"))
        // The card has the focus (it had fallen to the bar's Home), so OK opens the form again.
        walk(ok)
        assertTrue(TestSupport.screen(), "Title, e.g. BBC News" in TestSupport.screen())
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp")
    fun onATvsScreenTheRemoteReachesTheAddWebsiteCardBelowFourSites() {
        val sites = (1..4).map { WebSite("$it", "Site $it", "http://127.0.0.1:9/$it") }
        // Right to Web, OK, down past the four sites to the "Add website" card, OK: its form.
        val (right, ok, down) = listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        TestSupport.walkHome(Preferences(RuntimeEnvironment.getApplication()), "Web", List(5) { right } + ok + List(5) { down } + ok, sites)
        // The list scrolls (the cards below the screen's edge were squeezed to nothing, so Down stopped on the third site and OK opened it).
        assertTrue(TestSupport.screen(), "Title, e.g. BBC News" in TestSupport.waitFor("Title, e.g. BBC News", 3_000))
    }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /** The plain home with two saved sites, Recipes opened from the Web tab: the home's window and the page's WebView. */
    private fun recipesOpen(prefs: Preferences): Pair<View, WebView> {
        val sites = listOf(WebSite("1", "Weather", "http://127.0.0.1:9/weather"), WebSite("2", "Recipes", "http://127.0.0.1:9/recipes"))
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        home.setContent { TestSupport.plainHome(prefs, sites) }
        val root = home.window.decorView
        TestSupport.drawnUntil(root, "Web")
        TestSupport.click("Web")
        TestSupport.drawnUntil(root, "Recipes")
        TestSupport.click("Recipes")
        TestSupport.step()
        return root to (webView(root) ?: error("no WebView:\n" + TestSupport.screen()))
    }

    @Test
    fun aPhonesCastClosesTheOpenWebPage() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        val (root, page) = recipesOpen(launcher.prefs)
        try {
            app.ui.ActivityBridge.activeSession = app.ui.PendingLaunch("http://127.0.0.1:9/clip.mp4", "Clip", false)
            app.ui.ActivityBridge.onLaunchRequested!!()
            TestSupport.step()
            // The page closed with the cast, as a film does (its video went on sounding under the cast).
            assertTrue(shadowOf(page).wasDestroyCalled() && "Recipes" in TestSupport.drawnUntil(root, "Recipes"))
        } finally {
            app.ui.ActivityBridge.activeSession = null
        }
    }

    @Test
    fun theSleepTimerRunningOutClosesTheOpenWebPage() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveString("wizard_done", "1")
        val (root, page) = recipesOpen(prefs)
        try {
            app.ui.SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 1_000L
            val end = System.currentTimeMillis() + 10_000
            while (app.ui.SleepTimer.getSleepTimerMillis() != 0L && System.currentTimeMillis() < end) TestSupport.step()
            TestSupport.step()
            // The page closed with the fade, as a film does (its video played on at full volume once the volume came back).
            assertTrue(shadowOf(page).wasDestroyCalled() && "Recipes" in TestSupport.drawnUntil(root, "Recipes"))
        } finally {
            app.ui.SleepTimer.`sleepTimerMillis$delegate`.value = 0L
        }
    }

    @Test
    fun typedVoiceCommandsOpenASavedSiteOrAScreen() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        val sites = listOf(WebSite("1", "Weather", "http://127.0.0.1:9/weather"), WebSite("2", "Recipes", "http://127.0.0.1:9/recipes"))
        val screen = mutableStateOf(HomeSection.Home)
        val webPage = mutableStateOf<WebSite?>(null)
        activity.setContent {
            val iptv = IptvConfig("", "", "")
            // As the Home's microphone builds it.
            val commands = VoiceCommandBuilder(
                emptyList<AppEntry>(), sites, iptv, ContentRepository(IptvClient(iptv), sPrefs(activity.getSharedPreferences("launcher", 0))),
                prefs.getTapoConfig(), HaConfigStore.load(prefs), null, activity, { true }, prefs.getSettings(), screen, true, { screen.value = it },
                mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), {}, webPage, mutableStateOf<IptvChannel?>(null),
                mutableStateOf<VodItem?>(null), mutableStateOf(false), mutableStateOf(false), rememberCoroutineScope(),
            )
            VoiceCommands.voiceSearchSheet(commands, {}, currentComposer, 0)
        }
        TestSupport.type("Type to search", "recipes")
        TestSupport.click("\uD83C\uDF10  Recipes")
        assertEquals(sites[1], webPage.value)
        TestSupport.type("recipes", "network")
        TestSupport.click("\uD83E\uDDED  Go to Network")
        assertEquals(HomeSection.Files, screen.value)
    }

    @Test
    fun talkToTheLauncherPutsAMicrophoneOnTheHomeBarWhoseTypedCommandTurnsTheLightsOn() {
        TestSupport.StandIn { r -> if (r.headers["authorization"] == "Bearer tok") 200 to "[]" else 401 to "" }.use { ha ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            prefs.saveString("wizard_done", "1")
            HaConfigStore.save(prefs, HaConfig(ha.url, "tok", listOf(HaPick("light.sofa", "Sofa"), HaPick("light.hall", "Hall"), HaPick("switch.kettle", "Kettle"))))
            activity.setContent {
                TestSupport.plainHome(prefs)
            }
            assertFalse("\uD83C\uDFA4" in TestSupport.waitFor("Apps").lines())
            // Settings' talk switch (GuideParser2.showVoiceSection) puts the microphone on the bar.
            VoiceSearch.setTalkEnabled(prefs, true)
            TestSupport.click("\uD83C\uDFA4")
            // No speech service here: the command is typed.
            TestSupport.type("Type to search", "lights on")
            TestSupport.click("\uD83D\uDCA1  Turn all the lights on")
            val end = System.currentTimeMillis() + 10_000
            while (ha.requests.size < 2 && System.currentTimeMillis() < end) TestSupport.step()
            assertEquals(setOf("/api/services/light/turn_on" to "light.sofa", "/api/services/light/turn_on" to "light.hall"),
                ha.requests.map { it.path to JSONObject(it.body).getString("entity_id") }.toSet())
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aLetterTypedInTheTalkSheetLeavesTheFocusInItsBox() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        VoiceSearch.setTalkEnabled(prefs, true)
        // Right past the tabs to the microphone, OK: no speech service here, so the sheet's box to type in.
        val root = TestSupport.walkHome(prefs, "Apps", List(13) { KeyEvent.KEYCODE_DPAD_RIGHT } + KeyEvent.KEYCODE_DPAD_CENTER)
        TestSupport.type("Type to search", "n")
        TestSupport.drawnUntil(root, "\u0000", 500)
        // The next OK stays in the box (the first match had taken the focus, closing the keyboard, and OK ran "Go to Network").
        TestSupport.remote(KeyEvent.KEYCODE_DPAD_CENTER)
        val shown = TestSupport.drawnUntil(root, "\u0000", 500)
        assertTrue(shown, "[Home]" in shown.lines() && "\uD83D\uDD0D  Search" in shown.lines())
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun theTalkSheetOffersNoTabHiddenFromTheBar() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveSettings(prefs.getSettings().copy(hiddenTabs = listOf("Radio", "Stories")))
        VoiceSearch.setTalkEnabled(prefs, true)
        // Right past the eleven tabs shown to the microphone, OK; the words typed name the two hidden ones.
        val root = TestSupport.walkHome(prefs, "Apps", List(11) { KeyEvent.KEYCODE_DPAD_RIGHT } + KeyEvent.KEYCODE_DPAD_CENTER)
        TestSupport.type("Type to search", "radio stories")
        val shown = TestSupport.drawnUntil(root, "Nothing matched", 3_000)
        assertTrue(shown, "Nothing matched. Try saying just the name." in shown.lines())
    }
}
