package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import app.ui.AiConfig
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoriesTest : ScreenTest() {
    private fun page(words: Int) = StoryPage(List(words) { "sleep" }.joinToString(" "), Scene("forest", "night", listOf("owl"), emptyList()))

    private val owl = Story("2", "The Sleepy Owl", "", "ai", List(3) { page(130) })
    private val bear = Story("1", "Bear's Big Day", "", "ai", List(2) { page(130) }, chapters = 6, chaptersDone = 2, favourite = true)

    @Test
    fun theStoriesTabListsTheSavedStoriesAndItsMenuDeletesOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        saveStory(activity, owl)
        saveStory(activity, bear)
        activity.setContent { HomeScreen2.StoriesTab(Preferences(activity)) }
        val root = activity.window.decorView
        val text = TestSupport.drawnUntil(root, "Bear's Big Day")
        for (line in listOf("Tell me a new story", "Classic tales", "Surprise me", "The Sleepy Owl", "about 3 min",
                "⭐ Bear's Big Day", "Still being written · about 2 min")) {
            assertTrue("$line in:\n$text", text.lines().contains(line))
        }
        // A long press opens the story's menu, and Delete takes it off the list and the TV.
        TestSupport.longClick("⭐ Bear's Big Day")
        TestSupport.click("Delete this story")
        val after = TestSupport.drawnUntil(root, "\u0000", 500)
        assertFalse(after, "⭐ Bear's Big Day" in after.lines())
        assertTrue(after, "The Sleepy Owl" in after.lines())
        assertEquals(listOf("2"), loadStories(activity).map { it.id })
    }

    @Test
    fun openingAFinishedStoryReadsItAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val reading = mutableStateOf<Story?>(null)
        val dialog = mutableStateOf<Dialog?>(Dialog.Classics)
        val loading = mutableStateOf(false)
        val error = mutableStateOf<String?>("an old error")
        val open = OpenStoryAction(CoroutineScope(Dispatchers.Unconfined), AiConfig(ChatProvider.values().first(), "m", "k"),
            activity, reading, dialog, loading, error)
        open(owl)
        assertEquals(owl, reading.value)
        assertNull(dialog.value)
        assertNull(error.value)
        assertFalse(loading.value)
    }

    @Test
    fun theHomeShelvesShowTheirItemsAndOpenOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val picked = ArrayList<AppTrack>()
        val later = listOf(IptvFavourite(MediaKind.Movies, "42", "Night Train", "", "mp4"))
        val played = listOf(GamePlay("Sonic", "md", "/roms/md/sonic.md", false, "", 1L))
        activity.setContent {
            LazyColumn {
                item { ShelfItemContent(later, { picked += it }, 0)(this) }
                item { ShelfItemContent(played, { picked += it }, 1)(this) }
            }
        }
        val root = activity.window.decorView
        val text = TestSupport.drawnUntil(root, "Sonic")
        for (line in listOf("WATCH LATER", "Night Train", "RECENTLY PLAYED", "🕹️", "Sonic")) {
            assertTrue("$line in:\n$text", text.lines().contains(line))
        }
        LauncherHost.click(root, "Sonic")
        LauncherHost.click(root, "Night Train")
        assertEquals(played + later, picked)
    }

    @Test
    fun aConsoleRowSwitchesTheConsoleBackOn() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = Preferences(activity).getSettings()
        val saved = ArrayList<LauncherSettings>()
        val onChange: (LauncherSettings) -> Unit = { saved += it }
        activity.setContent {
            LazyColumn {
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
}
