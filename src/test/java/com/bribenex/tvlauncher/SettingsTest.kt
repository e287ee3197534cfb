package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.ui.ActionLambda8
import app.ui.AppSettings
import app.ui.NetShare
import app.ui.Notifications
import app.ui.CameraSaver
import app.ui.ChatProvider
import app.ui.HomeScreen2
import app.ui.LauncherSettings
import app.ui.SetupSection
import app.ui.SettingsContent
import app.ui.IptvConfig
import app.ui.NoticeCenter
import app.ui.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import kotlinx.coroutines.MainScope
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SettingsTest : ScreenTest() {
    /** Settings > Presets, each time in a new screen (here a closed dialog stops its window recomposing). */
    private fun openPresets() =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { CameraSaver.PresetsScreen() } }

    /** The Settings tab (in the launcher, behind its licence gate), each change saved and shown again. */
    private fun openSettings(): ComponentActivity {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            setContent {
                val settings = remember { mutableStateOf(prefs.getSettings()) }
                HomeScreen2.SettingsTab(settings.value, { prefs.saveSettings(it as LauncherSettings); settings.value = it }, emptyList<Any>(), 0, {}, {}, "", {})
            }
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun everySettingsPageShowsItsOwnRowsAndAChangedOptionIsSavedAndShown() {
        val activity = openSettings()
        var last = ""
        for (page in SetupSection.entries) {
            TestSupport.click(page.toString())
            // Drawn for 300 ms (no screen holds a NUL): each page's rows replace the last page's.
            val now = TestSupport.drawnUntil(activity.window.decorView, "\u0000", 300)
            assertNotEquals(page.toString(), last, now)
            last = now
        }
        TestSupport.click(SetupSection.INTERNET.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Channels and categories")
        val before = Preferences(activity).getSettings().iptvCatalogRefreshHours
        TestSupport.click("Channels and categories")
        val after = Preferences(activity).getSettings().iptvCatalogRefreshHours
        assertTrue("$before -> $after", after != before && after in LauncherSettings.recordHourOptions)
        assertTrue(TestSupport.screen(), (if (after == 0) "Never" else "Every $after hours") in TestSupport.screen())
        // The film buffer's row changes the film buffer (it changed the live channel's).
        TestSupport.click("Film and episode buffer")
        assertEquals(60 to 25, Preferences(activity).getSettings().let { it.filmBufferSeconds to it.liveBufferSeconds })
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun refreshNowForgetsTheStoredGuideOrCatalogueItNames() {
        val store = RuntimeEnvironment.getApplication().getSharedPreferences("launcher", 0)
        app.storage.sPrefs(store).apply { write("cat_Live", "[]"); write("epg_11", "[]") }
        val activity = openSettings()
        TestSupport.click(SetupSection.INTERNET.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Refresh the TV guide")
        TestSupport.click("Refresh the TV guide")
        assertTrue(TestSupport.screen(), "Cleared. The guide will be fetched again as you scroll through it." in TestSupport.screen())
        assertEquals(listOf(true, false), listOf(store.contains("cat_Live"), store.contains("epg_11")))
        TestSupport.click("Refresh channels and categories")
        assertEquals(listOf(false, false), listOf(store.contains("cat_Live"), store.contains("cat_Live_t")))
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun addAProfileOnTheProfilesPageOpensTheEditorAndTheSavedProfileReachesTheLauncher() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val handed = mutableListOf<Any?>()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            setContent { HomeScreen2.SettingsTab(prefs.getSettings(), {}, prefs.getProfiles(), 0, {}, {}, "", {}, { handed += it }) }
        }
        TestSupport.click(SetupSection.BACKUP.toString())
        TestSupport.drawnUntil(activity.window.decorView, "\u2795  Add a profile")
        TestSupport.click("\u2795  Add a profile")
        TestSupport.type("Adults", "Anna")
        TestSupport.click("Save")
        assertEquals(listOf("Anna"), prefs.getProfiles().map { it.name })
        assertEquals(listOf(prefs.getProfiles()), handed)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun speedTestMeasuresAgainstTheSpeedServerAndShowsTheFigures() {
        TestSupport.StandIn(443, true) { r ->
            when {
                r.path.startsWith("/__down?bytes=0") -> 200 to ""
                r.path.startsWith("/__down") -> 200 to "x".repeat(2_000_000)
                r.path == "/__up" -> 200 to "ok ${r.body.length}"
                else -> 404 to ""
            }
        }.use { server ->
            val activity = openSettings()
            TestSupport.click(SetupSection.WEATHER.toString())
            TestSupport.drawnUntil(activity.window.decorView, "Internet speed test")
            TestSupport.click("Internet speed test")
            val shown = TestSupport.drawnUntil(activity.window.decorView, "ping", 60_000)
            assertTrue(shown, Regex("↓ [0-9.]+ Mbps {3}↑ [0-9.]+ Mbps {3}ping [0-9]+ ms").containsMatchIn(shown))
            assertEquals(4, server.requests.count { it.path == "/__down?bytes=100000000" })
            assertEquals(80_000_000, server.requests.single { it.path == "/__up" }.body.length)
        }
    }

    @Test
    fun presetKeepsTheSettingsAndPutsThemBackWhenApplied() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveSettings(prefs.getSettings().copy(skin = "forest", screensaverDelayMinutes = 25, use24Hour = false))
        openPresets()
        TestSupport.click("Save how this TV is set up now")
        TestSupport.type("For example Family TV", " Evening ")
        TestSupport.click("Save")
        assertEquals("Saved Evening.", NoticeCenter.current.value?.message)
        assertTrue(TestSupport.screen(), "Evening" in TestSupport.screen().lines())

        // Later the settings change, and the preset is applied.
        prefs.saveSettings(prefs.getSettings().copy(skin = "midnight", screensaverDelayMinutes = 5, use24Hour = true))
        openPresets()
        TestSupport.click("Evening")
        TestSupport.click("Apply to this TV")
        val s = prefs.getSettings()
        assertEquals(listOf("forest", 25, false), listOf(s.skin, s.screensaverDelayMinutes, s.use24Hour))
        assertEquals("Applied Evening.", NoticeCenter.current.value?.message)

        openPresets()
        TestSupport.click("Evening")
        TestSupport.click("Delete")
        assertEquals("{}", prefs.getStringOrEmpty("settings_presets"))
    }

    @Test
    fun healthCheckAsksTheIptvServerAboutTheLoginAndReportsIt() {
        // An Xtream Codes server: player_api.php answers the saved login with its user_info.
        TestSupport.StandIn { r ->
            if (r.path == "/player_api.php?username=anna&password=s%26cret") 200 to
                """{"user_info":{"auth":1,"status":"Active","exp_date":"1893499200"},"server_info":{}}"""
            else 200 to """{"user_info":{"auth":0}}"""
        }.use { xtream ->
            val app = RuntimeEnvironment.getApplication()
            Preferences(app).setIptvCredentials(IptvConfig(xtream.url, "anna", "s&cret"))
            val report = mutableStateOf<Any?>(null)
            val busy = mutableStateOf<Any?>(false)
            // Settings > Health check > run (ActionLambda8 kind 0).
            ActionLambda8(0, MainScope(), report, app, busy).invoke()
            val end = System.currentTimeMillis() + 40_000
            while (busy.value == true && System.currentTimeMillis() < end) TestSupport.step(200)
            val checks = (report.value as JSONObject).getJSONArray("checks")
            val iptv = (0 until checks.length()).map { checks.getJSONObject(it) }.single { it.getString("name") == "IPTV provider" }
            assertEquals("Connected (Active), expires 1 Jan 2030", iptv.getString("detail"))
            assertTrue(iptv.getBoolean("ok"))
            assertTrue(xtream.requests.any { it.path.startsWith("/player_api.php?username=anna&password=s%26cret") })
            assertTrue((report.value as JSONObject).getString("report").startsWith("Health check: "))
        }
    }

    @Test
    fun aiKeyDialogRemovesTheSavedKeyBySavingAnEmptyOne() {
        val saved = mutableListOf<String>()
        var closed = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Settings > Ask AI > API key, with a key saved: the box is empty and offers to replace it.
        activity.setContent { SettingsContent(0, ChatProvider.Claude, true, { key: String -> saved += key }, { closed++ }, mutableStateOf("")) }
        val shown = TestSupport.waitFor("Remove saved key")
        assertTrue(shown, "Claude API key" in shown && "A key is saved. Type a new one to replace it" in shown)
        TestSupport.click("Remove saved key")
        assertEquals(listOf(""), saved)
        assertEquals(1, closed)
    }

    @Test
    fun crashInAnyThreadIsLoggedForTheCrashLogListKeepingTheNewestThirty() {
        val app = RuntimeEnvironment.getApplication()
        val dir = java.io.File(app.filesDir, "crashes").apply { mkdirs() }
        // Thirty earlier crash logs, the oldest first.
        val old = (1..30).map { java.io.File(dir, "crash-$it.txt").apply { writeText("old"); setLastModified(1_000_000L * it) } }
        Thread({ throw IllegalStateException("the tuner went away") }, "tuner").apply { start(); join() }
        val logs = dir.listFiles()!!.toList()
        assertEquals(30, logs.size)
        assertFalse(old.first().exists())
        val report = logs.single { it.readText() != "old" }.readText()
        assertTrue(report, report.lines()[1] == "Thread: tuner" && "java.lang.IllegalStateException: the tuner went away" in report)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun deleteAllPicturesAsksForASecondPressThenEmptiesThePictureFolder() {
        val app = RuntimeEnvironment.getApplication()
        val photos = java.io.File(app.filesDir, "photos").apply { mkdirs() }
        for (name in listOf("garden.jpg", "party.jpg")) java.io.File(photos, name).writeBytes(ByteArray(16))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(app)
        // The Settings tab as the home passes it the pictures' count and the refresh.
        activity.setContent {
            HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), activity.photos.value.size, activity::refreshPhotos, {}, "", {})
        }
        TestSupport.click(SetupSection.PERMISSIONS.toString())
        assertTrue("2 on this TV" in TestSupport.waitFor("Delete all pictures"))
        TestSupport.click("Delete all pictures")
        TestSupport.click("Press again to delete all 2 pictures")
        assertEquals(emptyList<String>(), photos.list()!!.toList())
        assertEquals(emptyList<java.io.File>(), activity.photos.value)
        assertTrue("0 on this TV" in TestSupport.waitFor("0 on this TV"))
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun updateCheckReadsTheOnlineManifestAndThrowsAwayADownloadWhoseChecksumDiffers() {
        val manifest = """{"versionCode": 999999, "apk": "TVLauncher-2.apk", "sha256": "${"0".repeat(64)}"}"""
        // updates.example, the online update server, is this machine in the test run.
        TestSupport.StandIn(443, true) { r ->
            when (r.path) {
                "/updates/tvlauncher/latest.json" -> 200 to manifest
                "/updates/tvlauncher/TVLauncher-2.apk" -> 200 to "not the file the manifest describes"
                else -> 404 to ""
            }
        }.use { server ->
            val activity = openSettings()
            TestSupport.click(SetupSection.ABOUT2.toString())
            assertTrue("Online Server" in TestSupport.drawnUntil(activity.window.decorView, "Check for an update"))
            TestSupport.click("Check for an update")
            val damaged = "The download was damaged (its checksum differs). Try again."
            assertTrue(damaged in TestSupport.drawnUntil(activity.window.decorView, damaged))
            assertEquals(listOf("/updates/tvlauncher/latest.json", "/updates/tvlauncher/TVLauncher-2.apk"), server.requests.map { it.path })
        }
    }

    /** A build of this launcher (or of [pkg]) with [version], packaged by aapt as the build packages the app's resources. */
    private fun launcherApk(dir: java.io.File, version: Int, pkg: String = "com.bribenex.tvlauncher"): java.io.File {
        val manifest = java.io.File(dir, "AndroidManifest.xml")
        manifest.writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg" """ +
            """android:versionCode="$version" android:versionName="$version.0"><application/></manifest>""")
        val apk = java.io.File(dir, "TVLauncher-$version.apk")
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", manifest.path, "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.path)
            .redirectErrorStream(true).start()
        check(aapt.waitFor() == 0) { aapt.inputStream.bufferedReader().readText() }
        manifest.delete()
        return apk
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun updateFromAUsbDriveTakesTheNewestApkOfThisAppAndHandsItToTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        prefs.saveSettings(prefs.getSettings().copy(updateShareId = ""))
        TestSupport.usbDrive { drive ->
            // An older file at the drive's top, and the newest in its TVLauncher folder.
            launcherApk(drive, 9).setLastModified(System.currentTimeMillis() - 86_400_000L)
            launcherApk(java.io.File(drive, "TVLauncher").apply { mkdirs() }, 3)
            val activity = openSettings()
            TestSupport.click(SetupSection.ABOUT2.toString())
            assertTrue("A USB drive plugged into the TV" in TestSupport.drawnUntil(activity.window.decorView, "Check for an update"))
            TestSupport.click("Check for an update")
            assertTrue("Version 3.0 is available." in TestSupport.drawnUntil(activity.window.decorView, "Version 3.0 is available."))
            TestSupport.click("Install version 3.0")
            assertTrue(TestSupport.drawnUntil(activity.window.decorView, "Confirm the install").let { "Confirm the install on the TV screen." in it })
            assertEquals(1, app.packageManager.packageInstaller.allSessions.size)
        }
    }

    @Test
    fun atThreeAtNightTheUpdateInTheNetworkFolderIsInstalledOverTheTvsDebuggingConnection() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        val dir = java.nio.file.Files.createTempDirectory("share").toFile()
        val apk = launcherApk(java.io.File(dir, "Updates").apply { mkdirs() }, 4)
        TestSupport.withSamba(dir) { port ->
            prefs.setNetShares(listOf(NetShare("nas", "NAS", "127.0.0.1:$port", "Media", "", "", "")))
            prefs.saveSettings(prefs.getSettings().copy(updateShareId = "nas", updateFolder = "Updates", updateAuto = true, nightUpdate = true,
                adbControl = true, webEnabled = false))
            // The launcher has just started: no update known yet (another test's may linger in this JVM).
            AppSettings.timeoutMillis = 0L
            // This machine's clock read in the time zone where it is now three at night.
            val zone = java.util.TimeZone.getDefault()
            val hours = (3 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour + 24) % 24
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(if (hours > 14) hours - 24 else hours)))
            try {
                standin.AdbDevice(5555).use { tv ->
                    val service = Robolectric.buildService(WebAdminService::class.java).create().get()
                    try {
                        val end = System.currentTimeMillis() + 60_000
                        while (tv.installed.isEmpty() && System.currentTimeMillis() < end) TestSupport.step(500)
                        assertEquals(apk.readBytes().toList(), tv.installed.single().readBytes().toList())
                        assertTrue(tv.commands.toString(), tv.commands.first() == "echo ok")
                        assertTrue(Notifications.getItems().any { it.name == "\u2b06 Installing version 4.0 overnight" })
                        assertEquals(java.time.LocalDate.now().toString(), prefs.getStringOrEmpty("night_update_day"))
                    } finally {
                        service.onDestroy()
                    }
                }
            } finally {
                java.util.TimeZone.setDefault(zone)
            }
        }
        dir.deleteRecursively()
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun aboutShowsThePrivacyNotesAndTheFullLicenceTexts() {
        val activity = openSettings()
        TestSupport.click(SetupSection.WEATHER.toString())
        val about = TestSupport.drawnUntil(activity.window.decorView, "Read the full licence texts")
        assertTrue(about, "NanoHTTPD: BSD 3-Clause License" in about)
        TestSupport.click("Read the full licence texts")
        val shown = TestSupport.waitFor("Licences")
        assertTrue(shown, "Apache License" in shown && "GNU LESSER GENERAL PUBLIC LICENSE" in shown)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun storyVoiceListsTheInstalledEnglishVoicesAndSavesTheChosenOne() {
        fun voice(name: String, locale: java.util.Locale, online: Boolean, features: Set<String> = emptySet()) =
            android.speech.tts.Voice(name, locale, 400, 200, online, features)
        org.robolectric.shadows.ShadowTextToSpeech.addVoice(voice("en-us-x-sfg-local", java.util.Locale.US, false))
        org.robolectric.shadows.ShadowTextToSpeech.addVoice(voice("en-gb-x-rjs-network", java.util.Locale.UK, true))
        org.robolectric.shadows.ShadowTextToSpeech.addVoice(voice("en-au-x-aub-local", java.util.Locale("en", "AU"), false, setOf("notInstalled")))
        org.robolectric.shadows.ShadowTextToSpeech.addVoice(voice("fr-fr-x-frd-local", java.util.Locale.FRANCE, false))
        val activity = openSettings()
        TestSupport.click(SetupSection.PROFILES.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Story voice")
        TestSupport.click("Story voice")
        // The TV's speech engine (Robolectric's) answers that it is ready.
        TestSupport.step()
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
        val shown = TestSupport.waitFor("British (network), online")
        assertTrue(shown, "American (local)" in shown && "Australian" !in shown && "fr-fr" !in shown)
        TestSupport.click("British (network), online")
        assertEquals("en-gb-x-rjs-network", Preferences(activity).getSettings().ttsVoice)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun problemReportShowsWhatIsSentAndTellsWhyItCantGoWithoutAConfirmedEmail() {
        val app = RuntimeEnvironment.getApplication()
        val crashes = java.io.File(app.filesDir, "crashes").apply { mkdirs() }
        java.io.File(crashes, "crash-1.txt").writeText("2026-12-01 20:15\nThread: tuner\n\njava.lang.IllegalStateException: the tuner went away")
        val activity = openSettings()
        TestSupport.click(SetupSection.WEATHER.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Send a problem report")
        TestSupport.click("Send a problem report")
        TestSupport.type("What went wrong?", "The guide froze")
        TestSupport.click("Send")
        val shown = TestSupport.waitFor("Add and confirm an email address")
        assertTrue(shown, "Add and confirm an email address under Sign-ins & alerts first." in shown && "tuner" in shown)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun resetTheLauncherAsksFirstThenWipesTheAppsData() {
        val manager = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager::class.java))
        val activity = openSettings()
        TestSupport.click(SetupSection.SETTINGS.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Reset the launcher")
        TestSupport.click("Reset the launcher")
        assertTrue(TestSupport.screen(), "Reset the launcher?" in TestSupport.waitFor("Reset the launcher?"))
        assertFalse(manager.isApplicationUserDataCleared)
        TestSupport.click("Reset")
        // The TV is first taken off the account (at most six seconds), then the data is wiped.
        val end = System.currentTimeMillis() + 15_000
        while (!manager.isApplicationUserDataCleared && System.currentTimeMillis() < end) TestSupport.step(200)
        assertTrue(manager.isApplicationUserDataCleared)
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun resetTheTwoStepPhoneForgetsItsSecretSoTheNextOutsideSignInSetsItUpAgain() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.saveSettings(prefs.getSettings().copy(twoFactor = true))
        prefs.saveString("totp_secret", "JBSWY3DPEHPK3PXP")
        val activity = openSettings()
        // "TV" is also in the licence gate's text, which shows until the settings are drawn.
        TestSupport.waitFor(SetupSection.SPEEDTEST.toString())
        TestSupport.click(SetupSection.TV.toString())
        assertTrue("On, phone set up" in TestSupport.drawnUntil(activity.window.decorView, "Reset the two-step phone"))
        TestSupport.click("Reset the two-step phone")
        assertEquals("", prefs.getStringOrEmpty("totp_secret"))
        assertEquals("Reset. The next sign-in from outside shows a new QR code.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun clearLauncherCacheEmptiesTheCacheFolderAndSaysHowMuchWentBack() {
        val app = RuntimeEnvironment.getApplication()
        java.io.File(app.cacheDir, "siteicons").apply { mkdirs() }.resolve("tv.example.txt").writeBytes(ByteArray(3000))
        java.io.File(app.cacheDir, "update.apk").writeBytes(ByteArray(2000))
        val activity = openSettings()
        TestSupport.click(SetupSection.WEATHER.toString())
        assertTrue("5.00 kB in use" in TestSupport.drawnUntil(activity.window.decorView, "Clear launcher cache"))
        TestSupport.click("Clear launcher cache")
        assertEquals(emptyList<String>(), app.cacheDir.list()!!.toList())
        assertTrue("5.00 kB cleared." in TestSupport.drawnUntil(activity.window.decorView, "cleared."))
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    fun tapoHomeAssistantAndAskAiRowsEachStandUnderTheirOwnHeading() {
        val activity = openSettings()
        TestSupport.click(SetupSection.SERVICES.toString())
        val services = TestSupport.drawnUntil(activity.window.decorView, "Tapo sign-in").lines()
        assertEquals("Tapo lights", services[services.indexOf("Tapo sign-in") - 1])
        assertEquals("Home Assistant", services[services.indexOfFirst { it.startsWith("Not set up. Enter the address and token") } - 1])
        TestSupport.click(SetupSection.PROFILES.toString())
        val ai = TestSupport.drawnUntil(activity.window.decorView, "Which AI").lines()
        assertEquals("Ask AI", ai[ai.indexOf("Which AI") - 1])
    }

    @Test
    fun withCheckWhenTheLauncherStartsANewerVersionOnTheUsbDriveIsAnnouncedSoonAfterTheStart() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        prefs.saveSettings(prefs.getSettings().copy(updateShareId = "", updateAuto = true))
        // The launcher has just started: no update known yet (another test's may linger in this JVM).
        AppSettings.timeoutMillis = 0L
        val notice = "\u2b06 Launcher update available: 7.0. Install it in Settings, Updates & backup."
        TestSupport.usbDrive { drive ->
            launcherApk(drive, 7)
            // The launcher as Android starts it (behind its licence gate): its first check is 20 s after the start.
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val end = System.currentTimeMillis() + 45_000
            while (Notifications.getItems().none { it.name == notice } && System.currentTimeMillis() < end) TestSupport.step(500)
            assertTrue(Notifications.getItems().map { it.name }.toString(), Notifications.getItems().any { it.name == notice })
        }
    }
}
