/*
 * Checks the Stories tab of the home screen and the shelves around it by drawing real Compose
 * screens under Robolectric and reading their text back through TestSupport. Stories are put on
 * the TV with saveStory before a screen is set, and the tests read them back with loadStories to
 * check what was kept. Where the tab talks to Claude or Project Gutenberg, a TestSupport.StandIn
 * on port 443 with TLS answers instead and records each request, so a test can check both the
 * screen and what was asked. Input comes as clicks, long clicks, typing or remote key events, each
 * followed by drawing and stepping the wall clock until the expected text shows.
 */
package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import app.ui.AiConfig
import app.ui.AppScope
import app.ui.ChatProvider
import app.ui.Dialog
import app.ui.GamePlay
import app.ui.IptvFavourite
import app.ui.ItemContentLambda2
import app.ui.LauncherSettings
import app.ui.MediaKind
import app.ui.Preferences
import app.ui.ShelfItemContent
import app.ui.AppTrack
import app.ui.OpenStoryAction
import app.ui.loadStories
import app.ui.saveStory
import app.ui.HomeScreen2
import app.ui.Scene
import app.ui.Story
import app.ui.StoryPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric on top of ScreenTest, which frees Compose's main dispatcher before each
 * test and ends the compositions after it, so each test's screens recompose and their loops stop
 * with the test.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesTest : ScreenTest() {
    /** Claude's messages reply to [r] carrying [answer], the JSON the story code asked for. */
    private fun claudeReply(r: TestSupport.Request, answer: JSONObject) = 200 to JSONObject().put("id", "msg").put("type", "message").put("role", "assistant")
        .put("model", JSONObject(r.body).getString("model")).put("stop_reason", "end_turn").put("stop_sequence", JSONObject.NULL)
        .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", answer.toString())))
        .put("usage", JSONObject().put("input_tokens", 10).put("output_tokens", 5)).toString()

    /** The Stories tab as Home shows it, with an Ask AI key saved and [shelf] kept: its activity and window, once drawn. */
    private fun storiesTab(vararg shelf: Story): Pair<ComponentActivity, android.view.View> {
        // Builds a fully set-up activity, saves an Ask AI key and the given stories, then shows
        // the tab on its own, without the rest of Home.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.setAiApiKey("good-key")
        shelf.forEach { saveStory(activity, it) }
        activity.setContent { HomeScreen2.StoriesTab(prefs) }
        // The tab's first row is drawn before the activity and its window are handed back, so
        // callers can click at once.
        TestSupport.drawnUntil(activity.window.decorView, "Tell me a new story")
        return activity to activity.window.decorView
    }

    /**
     * A page of the given number of words, each "sleep", set in a forest at night with an owl in
     * it; the tests use 130 words a page.
     */
    private fun page(words: Int) = StoryPage(List(words) { "sleep" }.joinToString(" "), Scene("forest", "night", listOf("owl"), emptyList()))

    /**
     * A finished story of three 130-word pages (390 words), which the tab is expected to list as
     * "about 3 min".
     */
    private val owl = Story("2", "The Sleepy Owl", "", "ai", List(3) { page(130) })
    /**
     * A story with 2 of its 6 parts written, marked favourite: listed with a star before its title
     * and "Still being written · about 2 min" for its 260 words.
     */
    private val bear = Story("1", "Bear's Big Day", "", "ai", List(2) { page(130) }, chapters = 6, chaptersDone = 2, favourite = true)

    @Test
    fun theStoriesTabListsTheSavedStoriesAndItsMenuDeletesOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        saveStory(activity, owl)
        saveStory(activity, bear)
        activity.setContent { HomeScreen2.StoriesTab(Preferences(activity)) }
        val root = activity.window.decorView
        // Waits for the later-saved story, so both rows have been drawn before the lines are
        // checked.
        val text = TestSupport.drawnUntil(root, "Bear's Big Day")
        for (line in listOf("Tell me a new story", "Classic tales", "Surprise me", "The Sleepy Owl", "about 3 min",
                "⭐ Bear's Big Day", "Still being written · about 2 min")) {
            // Whole lines are matched, so "The Sleepy Owl" must be a text of its own and not only
            // part of a longer one.
            assertTrue("$line in:\n$text", text.lines().contains(line))
        }
        // A long press opens the story's menu, and Delete takes it off the list and the TV.
        TestSupport.longClick("⭐ Bear's Big Day")
        // Delete is clicked in the topmost window that shows it, which is the menu the long press
        // opened.
        TestSupport.click("Delete this story")
        // A text that never shows, so this draws and steps for the full 500 ms and gives back the
        // screen after the delete.
        val after = TestSupport.drawnUntil(root, "\u0000", 500)
        assertFalse(after, "⭐ Bear's Big Day" in after.lines())
        assertTrue(after, "The Sleepy Owl" in after.lines())
        // Only the owl's id is left in storage, not just on the screen.
        assertEquals(listOf("2"), loadStories(activity).map { it.id })
    }

    @Test
    fun okHeldOnAStoryOpensItsMenu() {
        // Only created, so the content is set before the activity is started and resumed; its
        // window is then given focus, because remote keys go to the focused window.
        val tab = Robolectric.buildActivity(ComponentActivity::class.java).create()
        saveStory(tab.get(), owl)
        tab.get().setContent { HomeScreen2.StoriesTab(Preferences(tab.get())) }
        TestSupport.drawnUntil(tab.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView, "The Sleepy Owl")
        // The tab opens on "Tell me a new story"; down past Classic tales and Surprise me to the story, and OK held there.
        repeat(3) { TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_DOWN) }
        // A held OK sends a down, a repeat flagged as a long press, and an up, which is how the
        // menu opens from the remote.
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER, held = true)
        assertTrue(TestSupport.screen(), "Delete this story" in TestSupport.waitFor("Delete this story", 3_000))
    }

    @Test
    fun aFinishedStoryOpensInTheReaderAndItsPagesTurnUntilClose() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        saveStory(activity, owl)
        activity.setContent { HomeScreen2.StoriesTab(Preferences(activity)) }
        val root = activity.window.decorView
        TestSupport.drawnUntil(root, "The Sleepy Owl")
        TestSupport.click("The Sleepy Owl")
        val first = TestSupport.drawnUntil(root, "1 / 3")
        assertTrue(first, listOf("The Sleepy Owl", "forest \u00b7 night", "owl", "1 / 3").all { it in first.lines() })
        // The key down and up go straight to the decor view, which turns the reader to its next
        // page.
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
            activity.window.decorView.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_DPAD_RIGHT))
        }
        // Lets a second of wall clock pass with the looper running before the second page is
        // looked for.
        TestSupport.step(1000)
        assertTrue("2 / 3" in TestSupport.drawnUntil(root, "2 / 3"))
        TestSupport.click("Close")
        assertTrue("Tell me a new story" in TestSupport.drawnUntil(root, "Tell me a new story"))
    }

    @Test
    fun theSleepTimerRunningOutClosesTheStoryBeingReadAloud() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        // Marks the wizard as done, so the plain home opens on its tabs.
        prefs.saveString("wizard_done", "1")
        saveStory(activity, owl)
        activity.setContent { TestSupport.plainHome(prefs) }
        val root = activity.window.decorView
        TestSupport.drawnUntil(root, "Stories")
        TestSupport.click("Stories")
        TestSupport.drawnUntil(root, "The Sleepy Owl")
        TestSupport.click("The Sleepy Owl")
        TestSupport.drawnUntil(root, "1 / 3")
        try {
            // The timer is a process-wide value; setting its delegate straight to one second ahead
            // starts a timer without going through any screen.
            app.ui.SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 1_000L
            val end = System.currentTimeMillis() + 10_000
            // Steps until the timer has gone back to 0, or 10 s have passed, so the check below
            // runs after the timer ran out.
            while (app.ui.SleepTimer.getSleepTimerMillis() != 0L && System.currentTimeMillis() < end) TestSupport.step()
            // The reader closed with the fade, as a film does (it read on aloud at full volume once the volume came back).
            assertTrue("Tell me a new story" in TestSupport.drawnUntil(root, "Tell me a new story"))
        } finally {
            // Reset in finally so a failed check leaves no running timer for the next test.
            app.ui.SleepTimer.`sleepTimerMillis$delegate`.value = 0L
        }
    }

    @Test
    fun theHomeShelvesShowTheirItemsAndOpenOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val picked = ArrayList<AppTrack>()
        // One watch-later film and one played game, each on its own shelf; every click on a shelf
        // item adds that item to picked.
        val later = listOf(IptvFavourite(MediaKind.Movies, "42", "Night Train", "", "mp4"))
        val played = listOf(GamePlay("Sonic", "md", "/roms/md/sonic.md", false, "", 1L))
        activity.setContent {
            LazyColumn {
                // ShelfItemContent gives back the row's content, which is called here with the
                // lazy item scope as receiver.
                item { ShelfItemContent(later, { picked += it }, 0)(this) }
                item { ShelfItemContent(played, { picked += it }, 1)(this) }
            }
        }
        val root = activity.window.decorView
        val text = TestSupport.drawnUntil(root, "Sonic")
        for (line in listOf("WATCH LATER", "Night Train", "RECENTLY PLAYED", "🕹️", "Sonic")) {
            assertTrue("$line in:\n$text", text.lines().contains(line))
        }
        // Sonic is clicked first, so the expected order is the played list, then the watch-later
        // list.
        LauncherHost.click(root, "Sonic")
        LauncherHost.click(root, "Night Train")
        assertEquals(played + later, picked)
    }

    @Test
    fun aConsoleRowSwitchesTheConsoleBackOn() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Settings loaded from fresh preferences; each change the rows make is collected in saved
        // instead of being stored.
        val settings = Preferences(activity).getSettings()
        val saved = ArrayList<LauncherSettings>()
        val onChange: (LauncherSettings) -> Unit = { saved += it }
        activity.setContent {
            LazyColumn {
                // The composable row lambda is called by hand with the item scope, the index, the
                // current composer and 0, for the first two consoles with both hidden.
                items(2) { index -> ItemContentLambda2(setOf("nes", "snes"), onChange, settings, 4)(this, index, currentComposer, 0) }
            }
        }
        val root = activity.window.decorView
        val text = TestSupport.drawnUntil(root, "Super Nintendo")
        assertTrue(text, text.lines().containsAll(listOf("🎮  Nintendo (NES)", "Off", "🎮  Super Nintendo")))
        LauncherHost.click(root, "🎮  Nintendo (NES)")
        // NES comes back on; SNES stays hidden, with every console after it shown.
        assertEquals(listOf("snes"), saved.single().hiddenConsoles.split(","))
    }

    @Test
    fun aNewStoryIsPlannedAndItsFirstPartWrittenByClaudeThenOpensInTheReader() {
        // Claude's stand-in: a plan for "Plan a bedtime story ... about: <topic>. The main character is <hero>",
        // then the part's pages, each naming the hero it was asked about.
        TestSupport.StandIn(443, true) { r ->
            val ask = JSONObject(r.body).getJSONArray("messages").getJSONObject(0).get("content")
                .let { if (it is JSONArray) it.getJSONObject(0).getString("text") else it as String }
            // The plan request names the hero after "main character is"; the part request is
            // matched on "about ... the " instead. From "The main character is Little Bear the
            // fox." this gives "Little Bear".
            val hero = Regex("main character is (.+?) the ").find(ask)?.groupValues?.get(1)
                ?: Regex("about (.+?) the ").find(ask)!!.groupValues[1]
            val answer = if (ask.startsWith("Plan")) {
                // From "about: the moon. " the topic is "the moon", so the plan's title is "Little
                // Bear: the moon", with six parts.
                val topic = Regex("about: (.+?)\\. ").find(ask)!!.groupValues[1]
                JSONObject().put("title", "$hero: $topic").put("blurb", "A calm night.").put("chapters", JSONArray(List(6) { "Part ${it + 1}" }))
            } else {
                JSONObject().put("pages", JSONArray(List(2) { JSONObject().put("text", "$hero sees page ${it + 1}.").put("place", "forest").put("time", "night") }))
            }
            claudeReply(r, answer)
        }.use { claude ->
            val (activity, root) = storiesTab()
            // Picks fox, types the topic and writes; the test itself never types the hero's name.
            TestSupport.click("Tell me a new story")
            TestSupport.click("fox")
            TestSupport.type("What is the story about?", "the moon")
            TestSupport.click("Write it")
            val reading = TestSupport.drawnUntil(root, "1 / 2")
            assertTrue(reading, "Little Bear sees page 1." in reading.lines() && "Little Bear: the moon" in reading.lines())
            // One request for the plan and one for the first part, and no more before the reader
            // opens on page 1 of 2.
            assertEquals(2, claude.requests.size)
            assertTrue(claude.requests[0].body, "The main character is Little Bear the fox." in claude.requests[0].body)
            // The saved story holds the two pages of its first part.
            assertEquals(listOf(2), loadStories(activity).map { it.pages.size })
        }
    }

    @Test
    fun aFirstPartTheStorytellerFailsToWriteIsToldOnTheTab() {
        // Claude's stand-in plans the story, then answers the part with no pages.
        TestSupport.StandIn(443, true) { r ->
            val ask = JSONObject(r.body).getJSONArray("messages").getJSONObject(0).get("content")
                .let { if (it is JSONArray) it.getJSONObject(0).getString("text") else it as String }
            // A part answer with no "pages" key, which the tab has to report as a failure.
            val answer = if (ask.startsWith("Plan")) JSONObject().put("title", "The Moon").put("blurb", "A calm night.").put("chapters", JSONArray(List(6) { "Part ${it + 1}" }))
            else JSONObject().put("nothing", 1)
            claudeReply(r, answer)
        }.use { claude ->
            val (activity, root) = storiesTab()
            TestSupport.click("Tell me a new story")
            TestSupport.type("What is the story about?", "the moon")
            TestSupport.click("Write it")
            // The form closes as the part is asked for; the part's failure was kept in a state the tab never drew.
            val shown = TestSupport.drawnUntil(root, "The storyteller sent no pages. Please try again.")
            assertTrue(shown, "The storyteller sent no pages. Please try again." in shown.lines())
            assertEquals(2, claude.requests.size)
            // The planned story is still saved, with no pages.
            assertEquals(listOf(0), loadStories(activity).map { it.pages.size })
        }
    }

    @Test
    fun aStoryStillBeingWrittenGoesOnFromItsNewestPartEachTimeItIsOpenedFromTheShelf() {
        // Claude's stand-in writes the part it is asked for: two pages naming it.
        TestSupport.StandIn(443, true) { r ->
            val part = Regex("write part (\\d+) of 6").find(r.body)!!.groupValues[1]
            val answer = JSONObject().put("pages", JSONArray(List(2) { JSONObject().put("text", "Part $part, page ${it + 1}.").put("place", "forest").put("time", "night") }))
            claudeReply(r, answer)
        }.use { claude ->
            val (activity, root) = storiesTab(bear)
            TestSupport.drawnUntil(root, "⭐ Bear's Big Day")
            TestSupport.click("⭐ Bear's Big Day")
            // Bear had 2 pages; part 3 adds two, so the reader opens on page 1 of 4.
            TestSupport.drawnUntil(root, "1 / 4")
            TestSupport.click("Close")
            TestSupport.drawnUntil(root, "Tell me a new story")
            // Opened again from the shelf, the story goes on from part 3, not from the copy the shelf first showed.
            TestSupport.click("⭐ Bear's Big Day")
            // Part 4 adds two more, 6 pages in all, which shows the second open started from the
            // stored copy with 4 pages and not from the 2 the shelf first showed.
            TestSupport.drawnUntil(root, "1 / 6")
            assertEquals(listOf("3", "4"), claude.requests.map { Regex("write part (\\d+) of 6").find(it.body)!!.groupValues[1] })
            // Storage agrees: 4 parts done and 6 pages for bear's id "1".
            assertEquals(listOf(4 to 6), loadStories(activity).filter { it.id == "1" }.map { it.chaptersDone to it.pages.size })
        }
    }

    @Test
    fun aClassicTaleFromTheChosenBookIsFetchedFromProjectGutenbergAndRead() {
        // One sentence repeated 100 times, so each tale runs long enough to fill several pages.
        fun tale(sentence: String) = List(100) { sentence }.joinToString(" ")
        // A text with start and end markers around two tales, each under an upper-case title set
        // off by blank lines; the tab is expected to list them in title case.
        val book = listOf("The Project Gutenberg eBook", "*** START OF THE PROJECT GUTENBERG EBOOK ***", "", "THE FROG PRINCE", "",
            tale("The frog sat by the cold well."), "", "RAPUNZEL", "", tale("Rapunzel let down her long hair."), "",
            "*** END OF THE PROJECT GUTENBERG EBOOK ***").joinToString("\n")
        // www.gutenberg.org is this machine in the test run.
        TestSupport.StandIn(443, true) { r -> if (r.path == "/cache/epub/2591/pg2591.txt") 200 to book else 404 to "" }.use { gutenberg ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // No key is saved here, since classic tales are only fetched, not written.
            activity.setContent { HomeScreen2.StoriesTab(Preferences(activity)) }
            val root = activity.window.decorView
            TestSupport.drawnUntil(root, "Classic tales")
            TestSupport.click("Classic tales")
            TestSupport.drawnUntil(root, "Grimm's Fairy Tales")
            TestSupport.click("Grimm's Fairy Tales")
            val tales = TestSupport.drawnUntil(root, "Rapunzel")
            assertTrue(tales, listOf("The Frog Prince", "Rapunzel").all { it in tales.lines() })
            TestSupport.click("Rapunzel")
            // The test expects Rapunzel's 100 sentences to fill nine pages.
            val reading = TestSupport.drawnUntil(root, "1 / 9")
            assertTrue(reading, "Rapunzel let down her long hair." in reading.lines())
            // Exactly one request, for the book's text; the tale list and the tale itself both
            // come from that one fetch.
            assertEquals(listOf("/cache/epub/2591/pg2591.txt"), gutenberg.requests.map { it.path })
        }
    }

    @Test
    fun newStoriesAreListedNewestFirst() {
        // Claude's stand-in plans each story asked for, titled by what it is about.
        TestSupport.StandIn(443, true) { r ->
            val ask = JSONObject(r.body).getJSONArray("messages").getJSONObject(0).get("content")
                .let { if (it is JSONArray) it.getJSONObject(0).getString("text") else it as String }
            // Every request is answered with a plan titled by its topic, so the six stories are
            // titled "Night 1" to "Night 6".
            claudeReply(r, JSONObject().put("title", Regex("about: (.+?)\\. ").find(ask)!!.groupValues[1]).put("blurb", "")
                .put("chapters", JSONArray(List(6) { "Part ${it + 1}" })))
        }.use {
            // Six stories planned one after another, as the new-story form's Write it plans each (AppScope).
            val ai = AiConfig(ChatProvider.Claude, ChatProvider.Claude.defaultModel, "good-key")
            val nights = List(6) { "Night ${it + 1}" }
            // Each AppScope is built with the Claude config and the application, then called with
            // fox, Little Bear and a night, one after another inside runBlocking, so they are
            // saved in that order.
            kotlinx.coroutines.runBlocking { for (night in nights) AppScope(ai, org.robolectric.RuntimeEnvironment.getApplication()) {}("fox", "Little Bear", night) }
            val (_, root) = storiesTab()
            // The tab shows the newest first, as many as fit.
            val shown = TestSupport.drawnUntil(root, "Night").lines()
            val listed = shown.filter { it in nights }
            // However many rows fit, they must be the newest, in order, and at least two: with
            // three shown they must be Night 6, Night 5 and Night 4; with one shown, the expected
            // list of two fails the check.
            assertEquals(shown.joinToString("\n"), nights.reversed().take(listed.size.coerceAtLeast(2)), listed)
            // Storage holds all six, newest first, whatever the tab shows.
            assertEquals(nights.reversed(), loadStories(root.context).map { it.title })
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aStoryDeletedWithTheRemoteLeavesTheFocusOnTheStoriesTab() {
        // Preferences and the story are set up on the application, since walkHome builds its own
        // activity.
        val prefs = Preferences(org.robolectric.RuntimeEnvironment.getApplication())
        prefs.setAiApiKey("good-key")
        saveStory(org.robolectric.RuntimeEnvironment.getApplication(), owl)
        // The three remote keys used below are unpacked from one list.
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        // Right to Stories, OK, down past Tell me a new story, Classic tales and Surprise me to the story, OK held: its menu.
        val root = TestSupport.walkHome(prefs, "Apps", List(8) { right } + ok + listOf(down, down, down))
        // Eight rights and an OK reach the Stories tab, and three downs reach the story; here OK
        // is held to open its menu.
        TestSupport.remote(ok, held = true)
        // Down to Delete this story, OK; then OK.
        for (key in listOf(down, ok, ok)) { TestSupport.remote(key); TestSupport.drawnUntil(root, "\u0000", 500) }
        // Tell me a new story opens (the focus had gone to the bar's Home, whose OK left the Stories tab).
        val shown = TestSupport.drawnUntil(root, "Write it", 3_000)
        // "Write it" showing means the form opened, so the focus stayed where an OK opens "Tell me
        // a new story".
        assertTrue(shown, "Write it" in shown)
        // The delete went through: nothing is left in storage.
        assertEquals(emptyList<Story>(), loadStories(root.context))
    }
}
