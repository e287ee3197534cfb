package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.tv.foundation.lazy.list.TvLazyColumn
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
import app.ui.Scene
import app.ui.ScreenLambda3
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
    fun theStoriesListShowsItsButtonsAndStoriesAndOpensOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val opened = ArrayList<Story>()
        val held = ArrayList<Story>()
        var newStory = 0
        var classics = 0
        @Suppress("UNCHECKED_CAST")
        val list = ScreenLambda3(listOf(owl, bear), true, { newStory++ }, { classics++ }, { s: Story -> opened += s }, { s: Story -> held += s })
            as LazyListScope.() -> Unit
        activity.setContent { TvLazyColumn(content = list) }
        val root = activity.window.decorView
        val text = TestSupport.drawnUntil(root, "Bear's Big Day")
        for (line in listOf("Tell me a new story", "Classic tales", "Surprise me", "The Sleepy Owl", "about 3 min",
                "⭐ Bear's Big Day", "Still being written · about 2 min")) {
            assertTrue("$line in:\n$text", text.lines().contains(line))
        }
        LauncherHost.click(root, "The Sleepy Owl")
        assertEquals(listOf(owl), opened)
        TestSupport.longClick("⭐ Bear's Big Day")
        assertEquals(listOf(bear), held)
        LauncherHost.click(root, "Surprise me")
        assertEquals(2, opened.size)
        assertTrue(opened[1] in listOf(owl, bear))
        LauncherHost.click(root, "Tell me a new story")
        LauncherHost.click(root, "Classic tales")
        assertEquals(1, newStory)
        assertEquals(1, classics)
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
