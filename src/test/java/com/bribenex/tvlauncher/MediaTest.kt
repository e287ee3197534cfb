package com.bribenex.tvlauncher

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.ui.ActivityBridge
import app.ui.CastHttpServer
import app.ui.HomeScreen2
import app.ui.ImageFiles
import app.ui.LauncherSettings
import app.ui.Notifications
import app.ui.RecordingManager
import app.ui.cleanUpStorage
import app.ui.MainActivityHandler
import app.ui.MediaViewer
import app.ui.NamedPlace
import app.ui.NetShare
import app.ui.PendingLaunch
import app.ui.PhoneBridge
import app.ui.SmbConnector
import app.ui.Preferences
import app.ui.StorageBrowserScreen
import app.ui.UpnpRenderer
import app.ui.MirrorController
import app.ServerState
import java.io.DataInputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.net.ssl.SSLSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.hierynomus.mserref.NtStatus
import com.hierynomus.mssmb2.SMB2MessageCommandCode
import com.hierynomus.mssmb2.SMBApiException
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.nio.file.Files
import java.net.URL
import javax.imageio.ImageIO
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MediaTest : ScreenTest() {
    @Test
    fun aNetworkShareIsPickedFromTheComputersSharedFoldersSavedBrowsedAndAPictureOpens() {
        val dir = Files.createTempDirectory("share").toFile()
        File(dir, "Films").mkdir()
        File(dir, "Pictures").mkdir()
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", File(dir, "Pictures/garden.png"))
        TestSupport.withSamba(dir) { port ->
            val prefs = Preferences(RuntimeEnvironment.getApplication())
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val shares = mutableStateOf(emptyList<NetShare>())
            val viewing = mutableStateOf<NamedPlace?>(null)
            // As HomeScreen2's Files tab shows them.
            activity.setContent {
                val place = viewing.value
                if (place != null) MediaViewer(place) { viewing.value = null }
                else StorageBrowserScreen(shares.value, { shares.value = it }, false, false, prefs) { viewing.value = it }
            }
            val root = activity.window.decorView
            TestSupport.drawnUntil(root, "\u2795  Add network share")
            TestSupport.click("\u2795  Add network share")
            // Saving with no folder is refused; the computer lists its shared folders, one is picked.
            TestSupport.type("NAS or PC address, e.g. 192.168.0.30", "127.0.0.1:$port")
            TestSupport.click("\ud83d\udcbe  Save")
            assertTrue(TestSupport.screen(), "Enter the shared folder." in TestSupport.waitFor("Enter the shared folder."))
            TestSupport.click("\ud83d\udd0d  Show its shared folders")
            val found = TestSupport.drawnUntil(root, "\ud83d\udcc1  Media")
            assertTrue(found, "\ud83d\udcc1  Media" in found.lines() && "IPC$" !in found)
            TestSupport.click("\ud83d\udcc1  Media")
            TestSupport.click("\ud83d\udcbe  Save")
            assertEquals(listOf("127.0.0.1:$port" to "Media"), shares.value.map { it.host to it.path })
            // The saved share is browsed: its folders, then a picture in one, which opens in the viewer.
            TestSupport.drawnUntil(root, "\ud83d\udd17  Media")
            TestSupport.click("\ud83d\udd17  Media")
            val top = TestSupport.drawnUntil(root, "\ud83d\udcc1  Pictures")
            assertTrue(top, "\ud83d\udcc1  Films" in top.lines())
            TestSupport.click("\ud83d\udcc1  Pictures")
            val picture = "\ud83d\uddbc\ufe0f  garden.png"
            TestSupport.drawnUntil(root, picture)
            TestSupport.click(picture)
            assertEquals("garden.png", viewing.value?.name)
        }
        dir.deleteRecursively()
        // A server answering with the bad network path status is shown a missing folder, not a refused password.
        val badPath = SMBApiException(NtStatus.STATUS_BAD_NETWORK_PATH.value, SMB2MessageCommandCode.SMB2_TREE_CONNECT, null)
        assertEquals("Bad network name: that shared folder was not found.", with(SmbConnector) { badPath.toFriendlyError().message })
    }

    @Test
    fun aVideoOnANetworkShareIsStreamedFromItAndPlaysInTheViewer() {
        val dir = Files.createTempDirectory("share").toFile()
        File(dir, "Films").mkdir()
        File(TestSupport::class.java.getResource("/iptv/11.ts")!!.toURI()).copyTo(File(dir, "Films/clip.ts"))
        TestSupport.withSamba(dir) { port ->
            val prefs = Preferences(RuntimeEnvironment.getApplication())
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val share = NetShare("nas", "Media", "127.0.0.1:$port", "Media", "", "", "")
            val viewing = mutableStateOf<NamedPlace?>(null)
            // As HomeScreen2's Files tab shows them.
            activity.setContent {
                val place = viewing.value
                if (place != null) MediaViewer(place) { viewing.value = null }
                else StorageBrowserScreen(listOf(share), {}, false, false, prefs) { viewing.value = it }
            }
            val root = activity.window.decorView
            TestSupport.click("\ud83d\udd17  Media")
            TestSupport.drawnUntil(root, "\ud83d\udcc1  Films")
            TestSupport.click("\ud83d\udcc1  Films")
            TestSupport.drawnUntil(root, "\ud83c\udfac  clip.ts")
            TestSupport.click("\ud83c\udfac  clip.ts")
            // The viewer's player reads the file through the share and plays it to its end.
            fun find(view: android.view.View): PlayerView? = view as? PlayerView
                ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            repeat(100) { if (find(root)?.player?.playbackState != Player.STATE_ENDED) TestSupport.step() }
            val player = find(root)!!.player!!
            assertEquals(null, player.playerError)
            assertEquals(Player.STATE_ENDED, player.playbackState)
            assertTrue(player.duration > 0)
        }
        dir.deleteRecursively()
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h6000dp")
    fun aFolderMadeInTheRecordingsFolderPickerIsMadeOnTheShareAndChosen() {
        val dir = Files.createTempDirectory("share").toFile()
        TestSupport.withSamba(dir) { port ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            prefs.setNetShares(listOf(NetShare("nas", "Media", "127.0.0.1:$port", "Media", "", "", "")))
            val settings = mutableStateOf(prefs.getSettings().copy(recordShareId = "nas", recordFolder = ""))
            activity.setContent {
                HomeScreen2.SettingsTab(settings.value, { prefs.saveSettings(it as LauncherSettings); settings.value = it }, emptyList<Any>(), 0, {}, {}, "", {})
            }
            val root = activity.window.decorView
            // Settings > INTERNET, recordings saved to the share: its folder picker, and a new folder there.
            TestSupport.click(app.ui.SetupSection.INTERNET.toString())
            TestSupport.drawnUntil(root, "Folder in Media")
            TestSupport.click("Folder in Media")
            TestSupport.click("\u2795  New folder here")
            TestSupport.type("Folder name", "Recordings")
            TestSupport.click("\ud83d\udcbe  Create")
            assertTrue(TestSupport.screen(), "\ud83d\udcc1  Recordings" in TestSupport.drawnUntil(TestSupport.windows().last(), "\ud83d\udcc1  Recordings"))
            assertTrue(File(dir, "Recordings").isDirectory)
            TestSupport.click("\ud83d\udcc1  Recordings")
            TestSupport.click("\u2705  Choose this folder")
            assertEquals("Recordings", prefs.getSettings().recordFolder)
        }
        dir.deleteRecursively()
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h6000dp")
    fun choosingTheRecordingsFolderClosesItsPicker() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        prefs.setNetShares(listOf(NetShare("nas", "Media", "127.0.0.1:9", "Media", "", "", "")))
        prefs.saveSettings(prefs.getSettings().copy(recordShareId = "nas"))
        activity.setContent { HomeScreen2.SettingsTab(prefs.getSettings(), { prefs.saveSettings(it as LauncherSettings) }, emptyList<Any>(), 0, {}, {}, "", {}) }
        // Settings > INTERNET: the share's folder picker, and its top chosen.
        TestSupport.click(app.ui.SetupSection.INTERNET.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Folder in Media")
        TestSupport.click("Folder in Media")
        TestSupport.click("\u2705  Choose this folder")
        // The picker has closed (it stayed open, and only its Cancel closed it).
        assertFalse(TestSupport.screen(), "Choose this folder" in TestSupport.drawnUntil(activity.window.decorView, "\u0000", 500))
    }

    @Test
    fun recordingsOnTheTvAreMovedToTheChosenNetworkFolderAndOnesOlderThanTheKeptDaysAreDeletedThere() {
        val dir = Files.createTempDirectory("share").toFile()
        TestSupport.withSamba(dir) { port ->
            val app = RuntimeEnvironment.getApplication()
            val prefs = Preferences(app)
            prefs.setNetShares(listOf(NetShare("nas", "Media", "127.0.0.1:$port", "Media", "", "", "")))
            prefs.saveSettings(prefs.getSettings().copy(recordShareId = "nas", recordFolder = "Recordings", recordKeepDays = 7))
            val name = "News One - Morning News 2026-12-01 10-00.ts"
            val local = File(app.getExternalFilesDir("Recordings"), name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(5000) { it.toByte() }) }
            // What the web service's loop (prefsRefreshLoop) does every three minutes.
            RecordingManager.moveRecordingsToTv(app, prefs)
            val moved = File(dir, "Recordings/$name")
            assertTrue(moved.isFile && moved.readBytes().contentEquals(ByteArray(5000) { it.toByte() }))
            assertFalse(local.exists())
            assertTrue(Notifications.itemsFlow.value.map { it.name }.toString(),
                Notifications.itemsFlow.value.any { it.name == "\ud83d\udce6 1 recording moved from the TV to Media" })
            // The storage check (WebAdminKeepAlive, every six hours) deletes what is older than the kept days.
            moved.setLastModified(System.currentTimeMillis() - 10 * 86_400_000L)
            val fresh = File(dir, "Recordings/Late Film 2026-12-16 22-00.mp4").apply { writeBytes(ByteArray(10)) }
            cleanUpStorage(app, prefs)
            assertFalse(moved.exists())
            assertTrue(fresh.exists())
            assertTrue(Notifications.itemsFlow.value.any { it.name == "\ud83e\uddf9 Deleted 1 recording older than 7 days" })
        }
        dir.deleteRecursively()
    }

    @Test
    fun theStorageCheckWarnsOnceADayThatTheTvIsNearlyOutOfSpace() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        // 300,000 free blocks of 4 KB: 1.2 GB, under the 1.5 GB the check allows.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.filesDir, 1_000_000, 300_000, 300_000)
        // What the service's storage check (every six hours) runs, twice on one day.
        repeat(2) { cleanUpStorage(app, prefs) }
        assertEquals(1, Notifications.itemsFlow.value.count { it.name == "\u26a0\ufe0f The TV is nearly out of space (1.2 GB left)" })
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h6000dp")
    fun theChosenNetworkFoldersPicturesAreCopiedToTheTvAndOnesRemovedThereAreDroppedFromIt() {
        val dir = Files.createTempDirectory("share").toFile()
        File(dir, "Pictures").mkdir()
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", File(dir, "Pictures/garden.png"))
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", File(dir, "Pictures/beach.jpg"))
        File(dir, "Pictures/notes.txt").writeText("not a picture")
        TestSupport.withSamba(dir) { port ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            prefs.setNetShares(listOf(NetShare("nas", "Media", "127.0.0.1:$port", "Media", "", "", "")))
            val settings = mutableStateOf(prefs.getSettings().copy(photoFolder = "Pictures"))
            activity.setContent {
                HomeScreen2.SettingsTab(settings.value, { prefs.saveSettings(it as LauncherSettings); settings.value = it }, emptyList<Any>(), 0, {}, {}, "", {})
            }
            val root = activity.window.decorView
            // Settings > PERMISSIONS (the photo frame): "Also use pictures from" goes from Nothing to the share.
            TestSupport.click(app.ui.SetupSection.PERMISSIONS.toString())
            TestSupport.drawnUntil(root, "Also use pictures from")
            TestSupport.click("Also use pictures from")
            assertEquals("nas", prefs.getSettings().photoShareId)
            TestSupport.drawnUntil(root, "Copy the pictures now")
            TestSupport.click("Copy the pictures now")
            val synced = TestSupport.drawnUntil(root, "Synced 2 pictures from Media (2 new).")
            assertTrue(synced, "Synced 2 pictures from Media (2 new)." in synced.lines())
            val photos = File(activity.filesDir, "photos")
            fun copied() = photos.list()!!.filter { it.startsWith("net_") }.toSet()
            assertEquals(setOf("net_garden.png", "net_beach.jpg"), copied())
            // A picture removed from the folder goes from the TV at the next copy; the one kept isn't fetched again.
            File(dir, "Pictures/garden.png").delete()
            TestSupport.click("Copy the pictures now")
            val again = TestSupport.drawnUntil(root, "Synced 1 pictures from Media (0 new).")
            assertTrue(again, "Synced 1 pictures from Media (0 new)." in again.lines())
            assertEquals(setOf("net_beach.jpg"), copied())
            // The service's sync every six hours (PeriodicRefreshJob) ends with the launcher's refresh (StepAction.ninthStep):
            // the launcher then has the copied pictures, which its photo frame and backgrounds show.
            val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", File(dir, "Pictures/garden.png"))
            app.ui.NetworkPictureSync.syncNetworkPictures(activity, prefs); app.ui.StepAction.ninthStep()
            assertEquals(setOf("net_beach.jpg", "net_garden.png"), launcher.photos.value.map { it.name }.filter { it.startsWith("net_") }.toSet())
        }
        dir.deleteRecursively()
    }

    /** The plain home, with the launcher's busy mark, playing film.mp4 from a USB drive on the Network tab; gives it and the drive's row. */
    private fun filmOpenOnTheNetworkTab(drive: File, launcher: MainActivity): Pair<ComponentActivity, String> {
        File(drive, "film.mp4").writeBytes(ByteArray(64))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        home.setContent { TestSupport.plainHome(launcher.prefs, onBusy = MainActivityHandler(launcher, 10)) }
        val root = home.window.decorView
        TestSupport.drawnUntil(root, "Network")
        TestSupport.click("Network")
        val driveRow = "\ud83d\udcc1  USB drive (${drive.name})"
        TestSupport.drawnUntil(root, driveRow)
        TestSupport.click(driveRow)
        TestSupport.drawnUntil(root, "\ud83c\udfac  film.mp4")
        TestSupport.click("\ud83c\udfac  film.mp4")
        TestSupport.step()
        return home to driveRow
    }

    @Test
    fun aVideoPlayingOnTheNetworkTabKeepsThePhotoFrameAndAutoSignOutAwayUntilItIsClosed() {
        TestSupport.usbDrive { drive ->
            val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            launcher.prefs.saveString("wizard_done", "1")
            // The home as LauncherContent hands it its busy mark (MainActivityHandler 10), which IdleMonitor and IdleCountdownTicker read.
            val home = filmOpenOnTheNetworkTab(drive, launcher).first
            assertTrue(launcher.initialised)
            home.onBackPressedDispatcher.onBackPressed()
            TestSupport.step()
            assertFalse(launcher.initialised)
        }
    }

    @Test
    fun theSleepTimerRunningOutClosesTheNetworkTabsVideoAndAPhonesCast() {
        TestSupport.usbDrive { drive ->
            // Past the licence gate, so the cast shows.
            val launcher = TestSupport.pastTheGate()
            val (home, driveRow) = filmOpenOnTheNetworkTab(drive, launcher)
            val root = home.window.decorView
            try {
                ActivityBridge.activeSession = PendingLaunch("http://127.0.0.1:9/clip.mp4", "Clip", false)
                ActivityBridge.onLaunchRequested!!()
                assertTrue(TestSupport.drawnUntil(launcher.window.decorView, "Casting: Clip", 5_000).let { "Casting: Clip" in it && "film.mp4" !in it })
                app.ui.SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + 1_000L
                val end = System.currentTimeMillis() + 10_000
                while (app.ui.SleepTimer.getSleepTimerMillis() != 0L && System.currentTimeMillis() < end) TestSupport.step()
                TestSupport.step()
                // Both stopped: the cast is gone and the Network tab's shares are back; nothing keeps the launcher busy.
                assertTrue(launcher.cast.value == null && driveRow in TestSupport.drawnUntil(root, driveRow))
                assertFalse(launcher.initialised)
            } finally {
                ActivityBridge.activeSession = null
                app.ui.SleepTimer.`sleepTimerMillis$delegate`.value = 0L
            }
        }
    }

    @Test
    fun aPhonesCastEndsTheRadioAndTheFilmPlayingOnTheHome() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        launcher.prefs.saveString(Preferences.scopedKey("continue_items"), app.ui.DeviceJson.encodeDevices(listOf(app.ui.ContinueItem("k", "Film A", "http://127.0.0.1:9/a.mp4", "", "", 0L, 0L, 0))))
        Preferences(launcher)
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        home.setContent { TestSupport.plainHome(launcher.prefs, onBusy = MainActivityHandler(launcher, 10)) }
        val root = home.window.decorView
        TestSupport.drawnUntil(root, "Film A")
        // The renderer hands the launcher a phone's video (UpnpRenderer's Play, ActivityBridge.onLaunchRequested).
        fun cast() { ActivityBridge.activeSession = PendingLaunch("http://127.0.0.1:9/clip.mp4", "Clip", false); ActivityBridge.onLaunchRequested!!(); TestSupport.step() }
        try {
            // The radio playing stops, as it does when a film starts.
            app.ui.DispatchTask(8, launcher, app.ui.RadioStation("", "Radio R", "http://127.0.0.1:9/r", "", "", "", 0)).run()
            cast()
            assertTrue(app.ui.RadioPlayer.station.value == null && app.ui.RadioPlayer.player!!.playbackState == Player.STATE_IDLE)
            launcher.castHost.onBack()
            // A film playing ends, as it does for the phone's other asks: it went on under the cast, and Back from the cast
            // lifted the busy mark while it still played.
            TestSupport.click("Film A")
            TestSupport.step()
            assertTrue("Film A" !in TestSupport.screen())
            cast()
            assertTrue(TestSupport.screen(), "Film A" in TestSupport.drawnUntil(root, "Film A"))
            launcher.castHost.onBack()
            assertFalse(launcher.initialised)
        } finally {
            ActivityBridge.activeSession = null
            app.ui.RadioPlayer.player?.release().also { app.ui.RadioPlayer.player = null }
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aPhonesCastHoldsTheRemotesFocus() {
        val root = TestSupport.pastTheGate().window.decorView
        TestSupport.drawnUntil(root, "Live TV")
        val (right, ok) = android.view.KeyEvent.KEYCODE_DPAD_RIGHT to android.view.KeyEvent.KEYCODE_DPAD_CENTER
        try {
            // Right to the bar's Apps; a phone's picture (UpnpRenderer's Play, ActivityBridge.onLaunchRequested); OK.
            for (key in listOf(right, right)) TestSupport.remote(key)
            ActivityBridge.activeSession = PendingLaunch("http://127.0.0.1:9/beach.jpg", "Beach", true)
            ActivityBridge.onLaunchRequested!!()
            TestSupport.drawnUntil(root, "Casting: Beach", 5_000)
            TestSupport.remote(ok)
            // The cast still shows over Home (the focus stayed on Apps under it, whose OK opened the Apps tab).
            assertTrue(TestSupport.screen(), "[Home]" in TestSupport.screen().lines() && "Casting: Beach" in TestSupport.screen())
        } finally {
            ActivityBridge.activeSession = null
        }
    }

    @Test
    fun aPhonesCastTakesThePhotoFramesPlace() {
        val launcher = TestSupport.pastTheGate()
        launcher.setOverlayVisible(true)
        try {
            ActivityBridge.activeSession = PendingLaunch("http://127.0.0.1:9/beach.jpg", "Beach", true)
            ActivityBridge.onLaunchRequested!!()
            // The cast showed under the frame, which stayed (the mirrored screen's LaunchedEffect makes it give way).
            assertFalse(launcher.isOverlayVisible())
        } finally {
            ActivityBridge.activeSession = null
        }
    }

    /** A phone's control request to [renderer] (UpnpRenderer's AVTransport), as its HTTP side hands it on; the answer. */
    private fun avt(renderer: UpnpRenderer, action: String, args: String = "") = renderer.handleAction("avt", "urn:schemas-upnp-org:service:AVTransport:1",
        action, "<u:$action xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID>$args</u:$action>")

    /** [uri] cast to [renderer] as a phone does: SetAVTransportURI, then Play. */
    private fun cast(renderer: UpnpRenderer, uri: String) {
        avt(renderer, "SetAVTransportURI", "<CurrentURI>$uri</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>")
        avt(renderer, "Play", "<Speed>1</Speed>")
    }

    @Test
    fun aPhonesCastPictureIsReportedPlayingToThePhone() {
        val launcher = TestSupport.pastTheGate()
        val renderer = UpnpRenderer(launcher, launcher.prefs)
        try {
            cast(renderer, "http://127.0.0.1:9/beach.jpg")
            TestSupport.drawnUntil(launcher.window.decorView, "Opening\u2026", 5_000)
            TestSupport.step()
            // The phone's controller is told the picture shows (it was left TRANSITIONING, as though loading, for good).
            assertTrue("<CurrentTransportState>PLAYING</CurrentTransportState>" in avt(renderer, "GetTransportInfo"))
        } finally {
            ActivityBridge.activeSession = null
        }
    }

    @Test
    fun aPhonesCastPictureAfterAFilmIsReportedWithoutTheFilmsLength() {
        val launcher = TestSupport.pastTheGate()
        val renderer = UpnpRenderer(launcher, launcher.prefs)
        try {
            cast(renderer, TestSupport.longWav(File(launcher.cacheDir, "cast.wav")).toURI().toString())
            repeat(50) { if ("<TrackDuration>0:02:30</TrackDuration>" !in avt(renderer, "GetPositionInfo")) TestSupport.step() }
            avt(renderer, "Stop")
            repeat(20) { if (launcher.cast.value != null) TestSupport.step() }
            cast(renderer, "http://127.0.0.1:9/beach.jpg")
            TestSupport.drawnUntil(launcher.window.decorView, "Opening\u2026", 5_000)
            // The picture has no length (the closed film's 2:30, and its place, were still reported).
            assertTrue(avt(renderer, "GetPositionInfo").let { it.contains("<TrackDuration>0:00:00</TrackDuration>") && it.contains("<RelTime>0:00:00</RelTime>") })
        } finally {
            ActivityBridge.activeSession = null
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aPhonesMirroredScreenHoldsTheRemotesFocus() {
        val root = TestSupport.pastTheGate().window.decorView
        TestSupport.drawnUntil(root, "Live TV")
        ServerSocket(0).use { door ->
            java.net.Socket("127.0.0.1", door.localPort).use { _ ->
                // Right to the bar's Apps; a phone mirrors its screen; OK leaves Home chosen under it (it opened Apps).
                repeat(2) { TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
                MirrorController.startMirroring(app.ui.MirrorSession("Anna", door.accept(), RuntimeEnvironment.getApplication()))
                TestSupport.drawnUntil(root, "\u0000", 1_000)
                TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
                assertTrue(TestSupport.screen(), "[Home]" in TestSupport.drawnUntil(root, "\u0000", 1_000).lines())
                MirrorController.stopCurrent("test over")
                // Its posted reset of the shown session runs (left queued, the next test's launcher showed the mirror over all).
                TestSupport.step()
            }
        }
    }

    @Test
    fun aPhonesCastClosesTheNetworkTabsOpenVideo() {
        TestSupport.usbDrive { drive ->
            val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            launcher.prefs.saveString("wizard_done", "1")
            val (home, driveRow) = filmOpenOnTheNetworkTab(drive, launcher)
            val root = home.window.decorView
            try {
                ActivityBridge.activeSession = PendingLaunch("http://127.0.0.1:9/clip.mp4", "Clip", false)
                ActivityBridge.onLaunchRequested!!()
                TestSupport.step()
                launcher.castHost.onBack()
                // The video closed with the cast (it played on under it, and Back lifted the busy mark while it played).
                assertTrue(driveRow in TestSupport.drawnUntil(root, driveRow))
                assertFalse(launcher.initialised)
            } finally {
                ActivityBridge.activeSession = null
            }
        }
    }

    @Test
    fun usbDriveIsBrowsedAndAPictureOpensInTheViewer() {
        TestSupport.usbDrive { drive ->
            File(drive, "Holiday").mkdir()
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", File(drive, "Holiday/beach.png"))
            File(drive, "Holiday/.hidden.png").writeBytes(ByteArray(64))
            File(drive, "about.txt").writeText("notes")
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            // The tab asks for READ_EXTERNAL_STORAGE, which Android 13 and later still grant only to an app that targets 12L (32) or lower.
            assertTrue(app.applicationInfo.targetSdkVersion <= 32)
            val prefs = Preferences(app)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val viewing = mutableStateOf<NamedPlace?>(null)
            // The launcher's settings, which it reads again on ActivityBridge.onRefresh (MainActivity.reloadFromPrefs).
            val settings = mutableStateOf(prefs.getSettings())
            ActivityBridge.onRefresh = { settings.value = prefs.getSettings() }
            // As HomeScreen2's Files tab shows them.
            activity.setContent {
                val place = viewing.value
                if (place != null) MediaViewer(place) { viewing.value = null }
                else StorageBrowserScreen(emptyList(), {}, false, settings.value.filesGrid, prefs) { viewing.value = it }
            }
            val root = activity.window.decorView
            val driveRow = "\ud83d\udcc1  USB drive (${drive.name})"
            TestSupport.drawnUntil(root, driveRow)
            TestSupport.click(driveRow)
            // Folders first, then files; hidden files are left out.
            val top = TestSupport.drawnUntil(root, "\ud83d\udcc4  about.txt")
            assertTrue(top, "USB drive (${drive.name})" in top.lines())
            assertTrue(top, top.indexOf("\ud83d\udcc1  Holiday") in 0 until top.indexOf("\ud83d\udcc4  about.txt"))
            TestSupport.click("\ud83d\udcc1  Holiday")
            val picture = "\ud83d\uddbc\ufe0f  beach.png"
            val holiday = TestSupport.drawnUntil(root, picture)
            assertTrue(holiday, "USB drive (${drive.name})/Holiday" in holiday.lines() && "hidden" !in holiday)
            TestSupport.click(picture)
            assertEquals(File(drive, "Holiday/beach.png").path, viewing.value?.path)
            // The viewer shows "Opening..." until the picture is read from the drive.
            repeat(50) { if ("Opening\u2026" in TestSupport.screen()) TestSupport.step() }
            assertEquals("", TestSupport.screen())
            // Back closes the viewer.
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(TestSupport.screen(), driveRow in TestSupport.drawnUntil(root, driveRow))
            // Grid view reaches the launcher's settings, so the drive is shown as tiles (it was only saved).
            TestSupport.click(driveRow)
            TestSupport.click(TestSupport.drawnUntil(root, "Grid view").lines().first { it.endsWith("Grid view") })
            assertTrue(TestSupport.screen(), settings.value.filesGrid && "List view" in TestSupport.drawnUntil(root, "List view"))
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromAUsbDriveTheRemotesOkOpensItAgain() {
        TestSupport.usbDrive { drive ->
            File(drive, "about.txt").writeText("notes")
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            // Right to Network, OK, down to the drive, OK; Back, then OK.
            val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            val root = TestSupport.walkHome(Preferences(app), "Network", List(11) { right } + listOf(ok, down, down, ok, android.view.KeyEvent.KEYCODE_BACK, ok), ms = 500)
            // The drive again (the focus had gone to the bar's Home, whose OK left the Network tab).
            assertTrue(TestSupport.screen(), "\ud83d\udcc4  about.txt" in TestSupport.drawnUntil(root, "\ud83d\udcc4  about.txt", 3000))
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aUsbDriveAndAFolderOpenedWithTheRemoteHandTheFocusToTheirFirstEntrySoOkOpensIt() {
        TestSupport.usbDrive { drive ->
            File(drive, "Holiday/Beach").mkdirs()
            File(drive, "about.txt").writeText("notes")
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            // Right to Network, OK, down to the drive, OK; then OK on Holiday, and OK on Beach.
            val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            val root = TestSupport.walkHome(Preferences(app), "Network", List(11) { right } + listOf(ok, down, down, ok, ok, ok), ms = 500)
            // Beach is open (the focus had gone to the bar's Home, whose OK left the Network tab).
            val beach = "USB drive (${drive.name})/Holiday/Beach"
            assertTrue(TestSupport.screen(), beach in TestSupport.drawnUntil(root, beach, 3000).lines())
        }
    }

    /** The home walked with the remote to a USB drive holding beach.png (right to Network, OK, down to the drive, OK), OK on the picture, [keys]; the screen once [until] shows. */
    private fun pictureOpenedWithTheRemote(keys: List<Int>, until: String, ms: Long): String {
        var shown = ""
        TestSupport.usbDrive { drive ->
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", File(drive, "beach.png"))
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            shown = TestSupport.drawnUntil(TestSupport.walkHome(Preferences(app), "Network", List(11) { right } + listOf(ok, down, down, ok, ok) + keys, ms = 500), until, ms)
        }
        return shown
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aPictureOpenedWithTheRemoteKeepsTheFocusSoOkLeavesItShowing() {
        val shown = pictureOpenedWithTheRemote(listOf(android.view.KeyEvent.KEYCODE_DPAD_CENTER), "\u0000", 500)
        // Still the viewer on the Network tab (the focus was on the bar's Home, whose OK left the tab and closed the picture).
        assertTrue(shown, "[Network]" in shown.lines() && "\ud83d\uddbc\ufe0f  beach.png" !in shown)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun afterBackFromAPictureTheRemotesOkOpensItsDriveAgain() {
        val shown = pictureOpenedWithTheRemote(listOf(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent.KEYCODE_DPAD_CENTER), "\ud83d\uddbc\ufe0f  beach.png", 3000)
        // The drive again (the focus had gone to the bar's Home, whose OK left the Network tab).
        assertTrue(shown, "\ud83d\uddbc\ufe0f  beach.png" in shown)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aShareAddedWithTheRemoteLeavesTheFocusOnAddSoItsOkAddsAnother() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val shares = mutableStateOf(emptyList<NetShare>())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().windowFocusChanged(true).get()
        activity.setContent { StorageBrowserScreen(shares.value, { shares.value = it }, false, false, prefs) {} }
        val root = activity.window.decorView
        TestSupport.drawnUntil(root, "\u2795  Add network share")
        // Down to Add, OK; a share typed in and saved; then OK again.
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        TestSupport.type("NAS or PC address, e.g. 192.168.0.30", "127.0.0.1")
        TestSupport.type("Shared folder, e.g. Films or Media/Movies", "Media")
        TestSupport.click("\ud83d\udcbe  Save")
        TestSupport.drawnUntil(root, "\ud83d\udd17  Media")
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // Add's dialog again (the focus had gone with the row Add stood in).
        assertTrue(TestSupport.screen(), "NAS or PC address" in TestSupport.waitFor("NAS or PC address"))
        assertEquals(1, shares.value.size)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun theLastShareDeletedWithTheRemoteLeavesTheFocusOnAddSoItsOkAddsOne() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val prefs = Preferences(app).apply { saveString("wizard_done", "1") }
        val shares = mutableStateOf(listOf(NetShare("nas", "Media", "127.0.0.1", "Media", "", "", "")))
        val home = Robolectric.buildActivity(ComponentActivity::class.java).create()
        home.get().setContent { TestSupport.plainHome(prefs, shares = shares.value, onSetShares = { shares.value = it as List<NetShare> }) }
        val root = home.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView
        TestSupport.drawnUntil(root, "Network")
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        // Right to Network, OK, down to the share, OK held: its options; down to Delete, OK, OK; then OK.
        for (key in List(11) { right } + listOf(ok, down, down)) { TestSupport.remote(key); TestSupport.drawnUntil(root, "\u0000", 500) }
        TestSupport.remote(ok, held = true)
        for (key in listOf(down, ok, ok, ok)) { TestSupport.remote(key); TestSupport.drawnUntil(root, "\u0000", 500) }
        // Add's dialog (the deleted row had the focus, so it fell to the bar's Home, whose OK left the Network tab).
        assertEquals(emptyList<NetShare>(), shares.value)
        assertTrue(TestSupport.screen(), "NAS or PC address" in TestSupport.waitFor("NAS or PC address", 3_000))
    }

    @Test
    fun aPairedPhoneLetInWithMirroringOnStartsItsSessionOnTheLauncherUntilItsEndPacket() {
        val app = RuntimeEnvironment.getApplication()
        val paired = "ab".repeat(32)
        val print = MessageDigest.getInstance("SHA-256").digest(paired.toByteArray()).joinToString("") { "%02x".format(it) }
        val phone = ServerSocket(0).use { it.localPort }
        Preferences(app).prefs.edit().putBoolean("web_enabled", true).putInt("web_port", ServerSocket(0).use { it.localPort })
            .putString("phone_port", phone.toString()).putBoolean("mirror_receiver", true)
            .putString("phones_tls", """[{"id":"p1","name":"Anna","key":"$print","pin":"","added":1,"used":1}]""").commit()
        // No launcher screen is in front, so the launcher is brought forward for the mirrored screen.
        PhoneBridge.running = false
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            (TestSupport.phoneTls.socketFactory.createSocket("127.0.0.1", ServerState.mirrorPort) as SSLSocket).use { socket ->
                socket.soTimeout = 8000
                val out = socket.outputStream
                val input = DataInputStream(socket.inputStream)
                // The pairing knock (a 7-byte header with the length last, then the key): an empty answer lets it in.
                out.write(byteArrayOf(0, 0, 0) + ByteBuffer.allocate(4).putInt(paired.length).array() + paired.toByteArray())
                assertEquals(0, ByteArray(7).also { input.readFully(it) }.let { ByteBuffer.wrap(it, 3, 4).int })
                repeat(50) { if (MirrorController.state.value == null) TestSupport.step() }
                val session = MirrorController.state.value!!
                assertEquals(ComponentName(app, MainActivity::class.java), shadowOf(app).nextStartedActivity.component)
                // Packets: a type, flags, an 8-byte time and a 4-byte length, then the payload. A rotation (5) turns the picture.
                fun packet(type: Int, payload: ByteArray) =
                    out.write(byteArrayOf(type.toByte(), 0) + ByteBuffer.allocate(12).putLong(0).putInt(payload.size).array() + payload)
                packet(5, byteArrayOf(1))
                repeat(50) { if (session.input.rotation.value != 1) TestSupport.step() }
                assertEquals(1, session.input.rotation.value)
                // Type 7 ends the stream: the session goes and the TV closes the connection.
                packet(7, ByteArray(0))
                repeat(50) { if (MirrorController.state.value != null) TestSupport.step() }
                assertEquals(null, MirrorController.state.value)
                assertEquals(-1, input.read())
            }
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun backOnTheMirroredScreenStopsTheSessionAndTellsThePhoneWhy() {
        val context = RuntimeEnvironment.getApplication()
        ServerSocket(0).use { door ->
            java.net.Socket("127.0.0.1", door.localPort).use { phone ->
                MirrorController.startMirroring(app.ui.MirrorSession("Anna", door.accept(), context))
                val launcher = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
                launcher.setContent { MirrorController.state.value?.let { app.ui.LicenceScreens.mirrorOverlay(it) } }
                repeat(50) { if (MirrorController.state.value == null) TestSupport.step() }
                launcher.onBackPressedDispatcher.onBackPressed()
                repeat(20) { if (MirrorController.state.value != null) TestSupport.step() }
                assertEquals(null, MirrorController.state.value)
                // The phone is told why, then the TV closes the connection.
                phone.soTimeout = 8000
                val said = String(phone.getInputStream().readBytes())
                assertTrue(said, "Mirroring was stopped on the TV." in said)
            }
        }
    }

    @Test
    fun aSecondPhoneMirroringOverTheFirstGetsTheShownPicturesSurface() {
        val context = RuntimeEnvironment.getApplication()
        ServerSocket(0).use { door ->
            java.net.Socket("127.0.0.1", door.localPort).use { _ ->
                java.net.Socket("127.0.0.1", door.localPort).use { _ ->
                    MirrorController.startMirroring(app.ui.MirrorSession("Anna", door.accept(), context))
                    val launcher = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
                    launcher.setContent { MirrorController.state.value?.let { app.ui.LicenceScreens.mirrorOverlay(it) } }
                    repeat(50) { if (MirrorController.state.value == null) TestSupport.step() }
                    // A second phone replaces the first while the first one's picture is shown.
                    val second = app.ui.MirrorSession("Ben", door.accept(), context)
                    MirrorController.startMirroring(second)
                    repeat(50) { if (MirrorController.state.value !== second) TestSupport.step() }
                    TestSupport.step()
                    // The shown picture's surface, when it comes, goes to the second phone's decoder.
                    fun views(v: android.view.View): List<android.view.View> =
                        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
                    val shown = views(launcher.window.decorView).filterIsInstance<app.ui.VideoTextureView>().single()
                    shown.surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(0), 1, 1)
                    try {
                        assertTrue(second.input.surfaceReady)
                    } finally {
                        MirrorController.stopCurrent("")
                        repeat(20) { if (MirrorController.state.value != null) TestSupport.step() }
                    }
                }
            }
        }
    }

    @Test
    fun castReceiverTakesAPhonesVideoWhichTheLauncherShowsUntilBackAndSetsTheVolume() {
        val app = RuntimeEnvironment.getApplication()
        // WebAdminService holds Wi-Fi's multicast lock for the phones' SSDP search, a lock only an app whose manifest asks for it gets.
        assertTrue(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE in app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        // As WebAdminService starts it on the TV's address.
        val renderer = UpnpRenderer(app, Preferences(app))
        val socket = ServerSocket(0)
        renderer.hostAddress = "127.0.0.1"
        renderer.serverSocket = socket
        renderer.port = socket.localPort
        renderer.running = true
        thread(isDaemon = true, block = CastHttpServer(renderer, socket))
        // No launcher screen is in front (one left resumed by an earlier test would take the cast itself).
        PhoneBridge.running = false
        fun call(method: String, path: String, soapAction: String? = null, body: String = ""): Pair<Int, String> =
            (URL("http://127.0.0.1:${socket.localPort}$path").openConnection() as HttpURLConnection).run {
                requestMethod = method
                if (soapAction != null) {
                    setRequestProperty("SOAPACTION", "\"$soapAction\"")
                    doOutput = true
                    outputStream.use { it.write(body.toByteArray()) }
                }
                val code = responseCode
                code to ((if (code < 400) inputStream else errorStream)?.bufferedReader()?.readText() ?: "")
            }
        fun avt(action: String, args: String = "") = call("POST", "/ctl/avt", "urn:schemas-upnp-org:service:AVTransport:1#$action",
            "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
                "<u:$action xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>")
        try {
            val (status, description) = call("GET", "/desc.xml")
            assertEquals(200, status)
            assertTrue(description, "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>" in description &&
                "<controlURL>/ctl/avt</controlURL>" in description)

            val meta = "&lt;DIDL-Lite&gt;&lt;item&gt;&lt;dc:title&gt;Beach day&lt;/dc:title&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;"
            assertEquals(200, avt("SetAVTransportURI", "<CurrentURI>http://192.168.1.20:8080/beach.mp4</CurrentURI><CurrentURIMetaData>$meta</CurrentURIMetaData>").first)
            assertEquals(200, avt("Play", "<Speed>1</Speed>").first)
            assertEquals(PendingLaunch("http://192.168.1.20:8080/beach.mp4", "Beach day", false), ActivityBridge.activeSession)
            val started = shadowOf(app).nextStartedActivity
            assertEquals(ComponentName(app, MainActivity::class.java), started.component)
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.flags)
            assertTrue("<CurrentTransportState>TRANSITIONING</CurrentTransportState>" in avt("GetTransportInfo").second)
            // Brought forward, the launcher takes the cast; behind the licence gate LauncherContent shows it over the home until Back.
            val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            launcher.setContent { launcher.cast.value?.let { ImageFiles.CastMediaScreen(it, launcher.castHost) } }
            assertTrue(TestSupport.screen(), "Casting: Beach day" in TestSupport.waitFor("Casting: Beach day"))
            // While it shows the launcher is busy (read by IdleMonitor and IdleCountdownTicker): no photo frame, no auto sign-out.
            assertTrue(launcher.initialised)
            launcher.onBackPressedDispatcher.onBackPressed()
            TestSupport.step()
            assertEquals(null, launcher.cast.value)
            assertTrue(!launcher.initialised)
            assertTrue("<CurrentTransportState>STOPPED</CurrentTransportState>" in avt("GetTransportInfo").second)

            val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            call("POST", "/ctl/rcs", "urn:schemas-upnp-org:service:RenderingControl:1#SetVolume",
                "<s:Envelope><s:Body><u:SetVolume><InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>40</DesiredVolume></u:SetVolume></s:Body></s:Envelope>")
            assertEquals(40 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

            val (faultStatus, fault) = avt("Record")
            assertEquals(500, faultStatus)
            assertTrue(fault, "<errorCode>401</errorCode>" in fault)

            // A second cast, a film the phone then controls (150 s of 8 kHz µ-law WAV, which plays here): the renderer
            // reports it playing, its Pause pauses it and its Stop closes it. (The first one's failed stream has had its 3 s.)
            TestSupport.step(3_500)
            val film = TestSupport.longWav(File(app.cacheDir, "cast.wav"))
            avt("SetAVTransportURI", "<CurrentURI>${film.toURI()}</CurrentURI><CurrentURIMetaData>$meta</CurrentURIMetaData>")
            avt("Play", "<Speed>1</Speed>")
            assertTrue(TestSupport.screen(), "Casting: Beach day" in TestSupport.waitFor("Casting: Beach day"))
            val transport = { avt("GetTransportInfo").second.substringAfter("<CurrentTransportState>").substringBefore("<") }
            repeat(50) { if (transport() != "PLAYING") TestSupport.step() }
            assertEquals("PLAYING", transport())
            // The phone's next film plays in its place, in the view shown (it kept the first one's released player).
            val next = TestSupport.longWav(File(app.cacheDir, "cast2.wav"))
            avt("SetAVTransportURI", "<CurrentURI>${next.toURI()}</CurrentURI><CurrentURIMetaData>${meta.replace("Beach day", "Shells")}</CurrentURIMetaData>")
            avt("Play", "<Speed>1</Speed>")
            assertTrue(TestSupport.screen(), "Casting: Shells" in TestSupport.waitFor("Casting: Shells"))
            fun player(view: android.view.View): androidx.media3.ui.PlayerView? = view as? androidx.media3.ui.PlayerView
                ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { player(g.getChildAt(it)) } }
            assertEquals(next.toURI().toString(), player(launcher.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri?.toString())
            repeat(50) { if (transport() != "PLAYING") TestSupport.step() }
            avt("Pause")
            repeat(20) { if (transport() != "PAUSED_PLAYBACK") TestSupport.step() }
            assertEquals("PAUSED_PLAYBACK", transport())
            avt("Stop")
            repeat(20) { if (launcher.cast.value != null) TestSupport.step() }
            assertEquals(null, launcher.cast.value)
            assertEquals("STOPPED", transport())

            // A third cast, a picture: the phone's Stop closes it too.
            avt("SetAVTransportURI", "<CurrentURI>http://127.0.0.1:9/photo.jpg</CurrentURI><CurrentURIMetaData>$meta</CurrentURIMetaData>")
            avt("Play", "<Speed>1</Speed>")
            assertTrue(TestSupport.screen(), "Casting: Beach day" in TestSupport.waitFor("Casting: Beach day"))
            // The phone's next picture replaces it (the Play went to the one shown, which kept showing).
            avt("SetAVTransportURI", "<CurrentURI>http://127.0.0.1:9/shells.jpg</CurrentURI><CurrentURIMetaData>${meta.replace("Beach day", "Shells")}</CurrentURIMetaData>")
            avt("Play", "<Speed>1</Speed>")
            assertTrue(TestSupport.screen(), "Casting: Shells" in TestSupport.waitFor("Casting: Shells"))
            avt("Stop")
            repeat(20) { if (launcher.cast.value != null) TestSupport.step() }
            assertEquals(null, launcher.cast.value)
        } finally {
            renderer.running = false
            socket.close()
        }
    }
}
