package com.bribenex.tvlauncher

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Process
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.GamesTab
import app.ui.ItemsHolder
import app.ui.LauncherSettings
import app.ui.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GamesTest : ScreenTest() {
    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun theGamesTabListsTheConsolesWithGamesAndAGameStartsRetroArchWithItsCore() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.packageManager).setPackagesForUid(Process.myUid(), activity.packageName)
        shadowOf(activity.application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // All-files access is given in the TV's settings only to an app whose manifest asks for it.
        assertTrue(Manifest.permission.MANAGE_EXTERNAL_STORAGE in activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        // The TV's own games folder, with a folder for each console.
        val roms = File(Environment.getExternalStorageDirectory(), "ControlyTV/roms")
        File(roms, "snes").mkdirs()
        File(roms, "snes/Super_Mario_World (USA).sfc").writeText("rom")
        File(roms, "nes").mkdirs()
        File(roms, "nes/Zelda (Europe) [!].nes").writeText("rom")
        val prefs = Preferences(activity)
        activity.setContent { GamesTab(prefs.getSettings(), {}, prefs) }
        val root = activity.window.decorView
        val text = TestSupport.drawnUntil(root, "CONSOLES")
        for (line in listOf("🎮  GAMES", "Install RetroArch", "Controllers", "Controller setup help", "YOUR GAMES",
                "Games are kept on", "This TV", "The games folder is ${roms.path}, with a folder in it for each console.",
                "Open the games folder", "Make the console folders", "System files (BIOS)", "Consoles",
                "Look for games again", "🎮  Nintendo (NES)", "🎮  Super Nintendo", "1 games")) {
            assertTrue("$line in:\n$text", text.lines().contains(line))
        }
        // A console with no games isn't listed, and nothing was played yet.
        assertFalse(text, "🎮  Nintendo 64" in text.lines())
        assertFalse(text, "RECENTLY PLAYED" in text.lines())

        // Without RetroArch a game says so.
        TestSupport.click("🎮  Super Nintendo")
        TestSupport.drawnUntil(root, "Super Mario World")
        TestSupport.click("Super Mario World")
        assertTrue(TestSupport.drawnUntil(root, "RetroArch isn't installed yet.").contains("RetroArch isn't installed yet."))

        // With RetroArch the game starts in it with the console's core, and goes to the recently played.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.retroarch"
            applicationInfo = ApplicationInfo().apply { packageName = "com.retroarch" }
        })
        TestSupport.click("Super Mario World")
        val end = System.currentTimeMillis() + 10_000
        while (ItemsHolder.getItems().isEmpty() && System.currentTimeMillis() < end) TestSupport.step()
        val started = shadowOf(activity).nextStartedActivity
        assertNotNull(started)
        assertEquals("com.retroarch", started.component!!.packageName)
        assertEquals(File(roms, "snes/Super_Mario_World (USA).sfc").path, started.getStringExtra("ROM"))
        assertEquals("/data/data/com.retroarch/cores/snes9x_libretro_android.so", started.getStringExtra("LIBRETRO"))
        assertEquals(listOf("Super Mario World"), ItemsHolder.getItems().map { it.title })

        // Back to the overview, which shows it under RECENTLY PLAYED.
        TestSupport.click("Back")
        val overview = TestSupport.drawnUntil(root, "RECENTLY PLAYED")
        assertTrue(overview, "RECENTLY PLAYED" in overview.lines())
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun theConsolesCardSwitchesAConsoleOff() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        val settings = mutableStateOf(prefs.getSettings())
        activity.setContent { GamesTab(settings.value, { settings.value = it as LauncherSettings }, prefs) }
        val root = activity.window.decorView
        TestSupport.drawnUntil(root, "Look for games again")
        val consoles = app.ui.SystemCatalog.systems.size
        assertTrue(TestSupport.screen(), "$consoles of $consoles on" in TestSupport.screen().lines())

        // The consoles list switches the NES off; the setting keeps it as hidden.
        TestSupport.click("Consoles")
        TestSupport.waitFor("A console shows when it is on here and there are games in its folder.")
        TestSupport.click("🎮  Nintendo (NES)")
        assertEquals("nes", settings.value.hiddenConsoles)
        val after = TestSupport.drawnUntil(root, "${consoles - 1} of $consoles on")
        assertTrue(after, "Off" in after.lines())
        assertTrue(after, "${consoles - 1} of $consoles on" in after.lines())
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun theBiosCardListsTheConsolesThatNeedSystemFiles() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        activity.setContent { GamesTab(prefs.getSettings(), {}, prefs) }
        TestSupport.drawnUntil(activity.window.decorView, "System files (BIOS)")
        TestSupport.click("System files (BIOS)")
        val text = TestSupport.waitFor("Put them in RetroArch's system folder. RetroArch shows where that is under Settings, Directory, System/BIOS.")
        assertTrue(text, "Put them in RetroArch's system folder. RetroArch shows where that is under Settings, Directory, System/BIOS." in text.lines())
        // PlayStation, with its system files by name.
        val playStation = text.lines().indexOf("PlayStation")
        assertTrue(text, playStation >= 0 && "scph5501.bin" in text.lines()[playStation + 1])
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun gamesKeptOnANetworkShareShowTheirFolderInIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.setNetShares(listOf(app.ui.NetShare("nas", "Media", "127.0.0.1:9", "Media", "", "", "")))
        prefs.saveSettings(prefs.getSettings().copy(romSource = "nas", romFolder = "Games"))
        activity.setContent { GamesTab(prefs.getSettings(), {}, prefs) }
        // The share's card names the games' folder in it (it showed the recordings' folder).
        val shown = TestSupport.drawnUntil(activity.window.decorView, "Folder in Media")
        assertTrue(shown, "Games. Press OK" in shown.lines())
    }

    /**
     * The TV's input service (which Robolectric lacks) with [inputs], id to label, registered as
     * "tv_input" before the launcher asks for it: the framework's TvInputManager over it lists them.
     */
    private fun tvInputService(inputs: Map<String, String>) {
        val service = android.content.pm.ResolveInfo().apply {
            serviceInfo = android.content.pm.ServiceInfo().apply { packageName = "com.example.tv"; name = "com.example.tv.HdmiInputService" }
        }
        val make = android.media.tv.TvInputInfo::class.java.declaredConstructors.single { it.parameterCount == 18 }.apply { isAccessible = true }
        val infos = inputs.map { (id, label) ->
            make.newInstance(service, id, android.media.tv.TvInputInfo.TYPE_HDMI, true, label, 0, null, null, null, null, false, false, 0, null, false, 0, null, null)
        }
        val manager = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(android.media.tv.ITvInputManager::class.java)) { _, method, _ ->
            when {
                method.name == "getTvInputList" -> infos
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        } as android.media.tv.ITvInputManager
        org.robolectric.shadows.ShadowServiceManager.addBinderService("tv_input", android.media.tv.ITvInputManager::class.java, manager)
    }

    @Test
    @Config(qualifiers = "w960dp-h2000dp")
    fun tvInputsAreListedAnInputOpensItsPassthroughChannelAndInputsAreRenamedAndHidden() {
        tvInputService(mapOf("com.example.tv/.HdmiInputService/HW1" to "HDMI 1", "com.example.tv/.HdmiInputService/HW2" to "HDMI 2"))
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // The Inputs tab as the home shows it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { setContent { app.ui.HomeScreen2.InputsSection(prefs) } }
        TestSupport.click("HDMI 1")
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(android.media.tv.TvContract.buildChannelUriForPassthroughInput("com.example.tv/.HdmiInputService/HW1"), opened.data)
        // Holding OK on an input opens its options: one is named, the other hidden.
        TestSupport.longClick("HDMI 2")
        TestSupport.type("e.g. Satellite box", "Satellite box")
        TestSupport.click("Save")
        assertEquals("Satellite box", prefs.getInputNames()["com.example.tv/.HdmiInputService/HW2"])
        TestSupport.longClick("HDMI 1")
        TestSupport.click("Hide this input")
        assertEquals(listOf("com.example.tv/.HdmiInputService/HW1"), prefs.getInputHidden())
        val shown = TestSupport.drawnUntil(activity.window.decorView, "Show hidden inputs (1)")
        assertTrue(shown, "Satellite box" in shown.lines() && "HDMI 1" !in shown.lines() && "Show hidden inputs (1)" in shown.lines())
        // An input the phone chose (PhoneApi's "input" ask) opens from the home, as LauncherContent hands the ask on.
        activity.setContent { activity.pendingRequest.value?.let { app.ui.Dialogs.show(it, app.ui.AppListLoader(activity, 5)) }; TestSupport.plainHome(prefs) }
        TestSupport.step()
        val launched = shadowOf(RuntimeEnvironment.getApplication())
        while (launched.nextStartedActivity != null) Unit
        app.ui.PhoneBridge.pendingAction = app.ui.SourceEvent(app.ui.PhoneAsk("input", "com.example.tv/.HdmiInputService/HW2"))
        app.ui.PhoneBridge.onReady?.invoke()
        TestSupport.step(500)
        val started = generateSequence { launched.nextStartedActivity }.map { it.data }.toList()
        assertTrue(started.toString(), android.media.tv.TvContract.buildChannelUriForPassthroughInput("com.example.tv/.HdmiInputService/HW2") in started)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun gamesKeptOnAUsbDriveAreChosenInThePickerWhichAsksWhetherToMoveTheTvsGames() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory(), "ControlyTV/roms/nes").mkdirs()
        File(Environment.getExternalStorageDirectory(), "ControlyTV/roms/nes/Zelda.nes").writeText("rom")
        // A removable drive beside the TV's own storage.
        val drive = File(Environment.getExternalStorageDirectory().parentFile, "usbdrive").apply { mkdirs() }
        ShadowEnvironment.setExternalStorageRemovable(drive, true)
        val prefs = Preferences(activity)
        val saved = mutableStateOf<LauncherSettings?>(null)
        activity.setContent { GamesTab(saved.value ?: prefs.getSettings(), { saved.value = it as LauncherSettings }, prefs) }
        TestSupport.drawnUntil(activity.window.decorView, "Games are kept on")
        TestSupport.click("Games are kept on")
        assertTrue(TestSupport.waitFor("A USB drive").contains("This TV"))
        TestSupport.click("A USB drive")
        assertTrue(TestSupport.waitFor("Leave them").contains("Move them"))
        TestSupport.click("Leave them")
        TestSupport.step(500)
        assertEquals("usb", saved.value?.romSource)
    }

    /** RetroArch installed and a game for the NES and the Super Nintendo on the TV; the home walked with the remote: right to Games, OK, down the tab's rows to Super Nintendo, OK; then [then]. */
    private fun superNintendoOpened(vararg then: Int): android.view.View {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.retroarch"
            applicationInfo = ApplicationInfo().apply { packageName = "com.retroarch" }
        })
        val roms = File(Environment.getExternalStorageDirectory(), "ControlyTV/roms")
        File(roms, "nes").mkdirs()
        File(roms, "nes/Zelda (Europe) [!].nes").writeText("rom")
        File(roms, "snes").mkdirs()
        File(roms, "snes/Super_Mario_World (USA).sfc").writeText("rom")
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        return TestSupport.walkHome(Preferences(app), "Games", List(9) { right } + ok + List(12) { down } + ok + then.toList(), ms = 500)
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromAConsolesGamesTheRemotesOkOpensItAgain() {
        // Super Nintendo opened; Back, then OK.
        val root = superNintendoOpened(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // Super Nintendo's games show again (the focus had gone to the bar's Home, whose OK left the Games tab).
        assertTrue(TestSupport.screen(), "Super Mario World" in TestSupport.drawnUntil(root, "Super Mario World", 3000))
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun afterTheFirstGamePlayedBackAndTheRemotesOkOpenItsConsoleAgain() {
        // Super Nintendo opened; down to its game, OK starts it; Back, then OK.
        val (ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        val root = superNintendoOpened(down, ok, android.view.KeyEvent.KEYCODE_BACK, ok)
        assertEquals("com.retroarch", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName)
        // Its games show again in the Games tab (RECENTLY PLAYED had pushed its row out of sight, and the bar's Home had the focus).
        val shown = TestSupport.drawnUntil(root, "Super Mario World", 3000)
        assertTrue(shown, "[Games]" in shown.lines() && "🎮  Super Nintendo" in shown.lines() && "YOUR GAMES" !in shown.lines())
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun anInputHiddenWithTheRemoteLeavesTheFocusOnTheInputsSoItsOkOpensOne() {
        val ids = listOf("com.example.tv/.HdmiInputService/HW1", "com.example.tv/.HdmiInputService/HW2")
        tvInputService(mapOf(ids[0] to "HDMI 1", ids[1] to "HDMI 2"))
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        // Right to Inputs, OK, down to an input, OK held for its options; down to Hide this input, OK; then OK.
        val root = TestSupport.walkHome(prefs, "Inputs", List(10) { right } + listOf(ok, down))
        TestSupport.remote(ok, held = true)
        for (key in listOf(down, down, down, ok, ok)) {
            TestSupport.remote(key)
            TestSupport.drawnUntil(root, "\u0000", 500)
        }
        // The input left shown opens (the focus had fallen to the bar's Home, whose OK left the Inputs tab).
        val shown = ids - prefs.getInputHidden().single()
        assertEquals(android.media.tv.TvContract.buildChannelUriForPassthroughInput(shown.single()), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.data)
    }
}
