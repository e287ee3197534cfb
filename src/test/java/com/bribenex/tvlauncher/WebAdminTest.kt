/*
 * Robolectric tests that run the TV launcher's web admin service for real on free local ports and
 * drive it the way outside clients would. A browser uses plain or secure HTTP, the phone app uses
 * raw TLS sockets and JSON calls, and a mirror door speaks a length-framed protocol. Each test
 * writes its settings straight into Preferences before WebAdminService is built, then reads
 * ServerState, the saved preferences or the network answers to see where the servers ended up.
 * Settings screens are driven through TestSupport, and their saves must reach the running service
 * and move or reconfigure its listeners. Every test that builds the service calls onDestroy in a
 * finally block, so no listener stays bound for the next test.
 */
package com.bribenex.tvlauncher

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.util.Base64
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.getOrNull
import app.HttpsSupport
import app.ui.ControlyHub
import app.ui.editRequestScreen
import java.io.File
import app.ServerState
import app.ui.CameraSaver
import app.ui.GuideParser2
import app.ui.MainActivityHandler
import app.ui.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.json.JSONArray
import org.json.JSONObject
import app.ui.PhoneApi
import java.io.DataInputStream
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.net.ssl.SSLSocket

@RunWith(RobolectricTestRunner::class)
class WebAdminTest : ScreenTest() {
    /**
     * Binds an ephemeral port and closes the socket before returning, so the number is free for
     * the service under test to bind.
     */
    private fun freePort(): Int = ServerSocket(0).use { it.localPort }

    /** The HTTP status a browser gets from [port] on this TV, or -1 when nothing answers. */
    /** Waits up to 10 s for the web page to answer on [port]. */
    private fun awaitPage(port: Int) {
        // With 200 ms steps this makes roughly fifty attempts at most, fewer when a connection
        // attempt itself waits for its timeout.
        val end = System.currentTimeMillis() + 10_000
        // Stops at the first answer of any HTTP status; only -1, meaning the connection or read
        // threw, keeps it waiting.
        while (browse(port) == -1 && System.currentTimeMillis() < end) TestSupport.step(200)
    }

    /**
     * Any exception, such as a refused connection, a timeout or a TLS listener that cannot parse
     * plain HTTP, is folded into -1. Callers treat 100..599 as "answered".
     */
    private fun browse(port: Int): Int = runCatching {
        (URL("http://127.0.0.1:$port/").openConnection() as HttpURLConnection).run {
            connectTimeout = 2000; readTimeout = 5000
            // Reading responseCode sends the request and waits for the status; the connection is
            // dropped right after, because only the status matters.
            responseCode.also { disconnect() }
        }
    }.getOrDefault(-1)

    /** A TLS connection to the TV as the phone app makes it. */
    private fun phoneSocket(port: Int): SSLSocket = TestSupport.phoneTls.socketFactory.createSocket("127.0.0.1", port) as SSLSocket

    /** The first line the phone server sends back. */
    private fun phoneStatusLine(port: Int): String {
        // The socket comes from the TLS context the tests share as the phone's, so the handshake
        // only succeeds if the TV server accepts that client setup.
        phoneSocket(port).use { socket ->
            socket.soTimeout = 5000
            // A bare HTTP/1.1 request written over the TLS stream; the first line read back is the
            // status line, which is all the callers check.
            socket.outputStream.write("GET / HTTP/1.1\r\nHost: tv\r\n\r\n".toByteArray())
            return socket.inputStream.bufferedReader().readLine()
        }
    }

    @Test
    fun servesTheWebPageAndPhoneServerOnTheSavedPortsAndMovesThePageWhenSettingsChangeItsPort() {
        // All setup goes through the shared preferences, and commit() writes synchronously, so the
        // service sees these values when it is created below.
        val app = RuntimeEnvironment.getApplication()
        val web = freePort()
        val phone = freePort()
        Preferences(app).prefs.edit().putBoolean("web_enabled", true).putInt("web_port", web)
            .putString("phone_port", phone.toString()).commit()

        // create() runs onCreate only; the assertions that follow expect the listeners to be up as
        // soon as it returns.
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // A browser reaches the web page on the saved port, and the phone app the TLS phone server.
            assertTrue(ServerState.webRunning)
            // Any status counts: the check is that something speaks HTTP on the saved port, not
            // what the page returns.
            assertTrue("the web page doesn't answer on $web", browse(web) in 100..599)
            assertEquals(phone, ServerState.phonePort)
            assertTrue(phoneStatusLine(phone).startsWith("HTTP/1.1 "))

            // Settings saved with another port: the service is asked to restart and the page moves.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val moved = freePort()
            // The handler receives the current settings with only webPort changed; the test
            // expects it to save them and restart the service on the new port.
            MainActivityHandler(activity, 3).invoke(activity.getSettings().copy(webPort = moved))
            awaitPage(moved)
            assertTrue("the web page didn't move to $moved", browse(moved) in 100..599)
            // The old port must be closed, not merely joined by a second listener.
            assertEquals(-1, browse(web))
            // The new port must also be persisted, so a later restart keeps it.
            assertEquals(moved, Preferences(app).getSettings().webPort)

            // The ongoing notification gives the page's address.
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Robolectric's notification shadow exposes what the service posted under id 1; its
            // text line carries the page's address.
            val text = shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
            assertEquals(GuideParser2.localIpAddress()?.let { "http://$it:$moved" } ?: "on this network", text)
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun theLauncherStartedAsItsHostStartsItRunsItsServiceWhosePagePortAnswersThePhoneList() {
        val web = freePort()
        // web_enabled is not set here, so the service starting depends on the launcher host alone.
        Preferences(RuntimeEnvironment.getApplication()).prefs.edit().putInt("web_port", web).putString("phone_port", freePort().toString()).commit()
        val host = LauncherHost()
        host.start()
        try {
            // Older apps list phones on the web page's port, with the main PIN (PhoneApi's own answer).
            val call = URL("http://127.0.0.1:$web/api/phone/list").openConnection() as HttpURLConnection
            // 401 shows the request reached the phone API's PIN check through the web port, rather
            // than failing or returning the web page.
            assertEquals(401, call.responseCode)
            assertEquals("Enter the main PIN.", JSONObject(call.errorStream.bufferedReader().readText()).getString("error"))
        } finally {
            // The host holds the services it started; each one is destroyed so its ports are
            // released.
            host.services.values.forEach { it.destroy() }
        }
    }

    /** The mirror door's answer to a phone that offers [key]: a 7-byte header (length in the last four), then the text. */
    private fun knock(port: Int, key: String): String = phoneSocket(port).use { socket ->
        socket.soTimeout = 8000
        val body = key.toByteArray()
        // Frame sent: three zero bytes, the body length as a four-byte big-endian int, then the
        // key text. A 64-character key gives a length field of 64.
        socket.outputStream.write(byteArrayOf(0, 0, 0) + ByteBuffer.allocate(4).putInt(body.size).array() + body)
        val input = DataInputStream(socket.inputStream)
        // The reply uses the same layout: seven header bytes, then a body whose length sits in
        // header bytes 3 to 6.
        val header = ByteArray(7).also { input.readFully(it) }
        // readFully blocks until every byte has arrived or throws at end of stream, so a short
        // reply fails the test instead of yielding partial text.
        ByteArray(ByteBuffer.wrap(header, 3, 4).int).also { input.readFully(it) }.toString(Charsets.UTF_8)
    }

    @Test
    fun mirrorDoorLetsOnlyAPairedPhoneKnockAndSaysWhyItCantMirror() {
        val app = RuntimeEnvironment.getApplication()
        val paired = "ab".repeat(32)
        // The saved phone entry holds the lowercase hex SHA-256 of the key text, 64 characters,
        // not the key itself; the door is expected to hash what a phone offers and compare.
        val print = MessageDigest.getInstance("SHA-256").digest(paired.toByteArray()).joinToString("") { "%02x".format(it) }
        val phone = freePort()
        Preferences(app).prefs.edit().putBoolean("web_enabled", true).putInt("web_port", freePort()).putString("phone_port", phone.toString())
            .putBoolean("mirror_receiver", false)
            .putString("phones_tls", """[{"id":"p1","name":"Anna","key":"$print","pin":"","added":1,"used":1}]""").commit()
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            val door = ServerState.mirrorPort
            // The test expects the mirror door to sit on a port above the phone server's.
            assertTrue(door > phone)
            // A key whose digest matches no saved entry gets the "not paired" text, even though
            // mirroring is off.
            assertTrue(knock(door, "cd".repeat(32)).startsWith("This phone isn't paired any more."))
            // The paired key passes the pairing check and only then meets the mirroring switch.
            assertEquals("Screen mirroring is switched off on the TV. Turn it on in Settings, Mobile App.", knock(door, paired))
            // The paired phone's last use is noted.
            val used = JSONArray(Preferences(app).getStringOrEmpty("phones_tls")).getJSONObject(0).getLong("used")
            // The stored time must be within 60 000 ms of now, which proves the door updated the
            // entry when the paired phone knocked.
            assertTrue(System.currentTimeMillis() - used < 60_000)
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun phoneAppPortChosenInSettingsMovesThePhoneServer() {
        val app = RuntimeEnvironment.getApplication()
        val web = freePort()
        val phone = freePort()
        Preferences(app).prefs.edit().putBoolean("web_enabled", true).putInt("web_port", web).putString("phone_port", phone.toString()).commit()
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // Settings > Mobile App > Phone app port.
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // Only the phone-port settings composable is shown, with an empty callback, so the
            // save path itself must reach the running service.
            activity.setContent { GuideParser2.phonePortSettings {} }
            // The field's current text, the phone port, is replaced with the web port to trigger
            // the clash check.
            TestSupport.type(phone.toString(), web.toString())
            TestSupport.click("Save")
            // The screen dump is the failure message, so a missing warning shows what was drawn.
            assertTrue(TestSupport.screen(), "That is the web page's port. Choose another." in TestSupport.screen())
            val moved = freePort()
            TestSupport.type(web.toString(), moved.toString())
            TestSupport.click("Save")
            // The phone port is stored as a string, unlike web_port, which is an int.
            assertEquals(moved.toString(), Preferences(app).getStringOrEmpty("phone_port"))
            val end = System.currentTimeMillis() + 10_000
            // The restart runs asynchronously, so ServerState is polled for up to 10 s before a
            // connection is tried on the new port.
            while (ServerState.phonePort != moved && System.currentTimeMillis() < end) TestSupport.step(200)
            assertTrue(phoneStatusLine(moved).startsWith("HTTP/1.1 "))
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun secureAccessTurnedOffInInternetAccessPutsThePageBackOnHttp() {
        val app = RuntimeEnvironment.getApplication()
        val web = freePort()
        val prefs = Preferences(app)
        prefs.prefs.edit().putBoolean("web_enabled", true).putInt("web_port", web).putString("phone_port", freePort().toString()).commit()
        // A certificate is ready (the phone server's own stands in) and secure access is on.
        HttpsSupport.keys.load(app)
        val dir = ControlyHub.getTlsDir(app)
        File(dir, "cert.key").writeText(File(dir, "phone.key").readText())
        // The phone certificate file holds Base64 text; flag 0 is Base64.DEFAULT, and the decoded
        // bytes become the page's chain file.
        File(dir, HttpsSupport.CHAIN_FILE).writeBytes(Base64.decode(File(dir, "phone.crt").readText(), 0))
        // Only the enabled flag changes; the other TLS settings keep their saved values.
        prefs.setTlsConfig(prefs.getTlsConfig().copy(enabled = true))
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // The page speaks https only, so a plain browser request gets nothing.
            assertEquals(-1, browse(web))
            // Settings > Web remote > Internet access: secure access (the last switch) off, Save.
            RuntimeEnvironment.setQualifiers("w1280dp-h2400dp")
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { editRequestScreen {} } }
            // "Test now" is the form's marker; the extra step lets the rest of its content settle.
            TestSupport.waitFor("Test now")
            TestSupport.step(500)
            fun switches(n: SemanticsNode): List<SemanticsNode> =
                (if (n.config.getOrNull(SemanticsProperties.ToggleableState) != null || n.config.getOrNull(SemanticsProperties.Role) == Role.Switch) listOf(n) else emptyList()) + n.children.flatMap { switches(it) }
            // distinctBy on the node id removes repeats across the roots that are found. The form
            // must show exactly three switches, and the secure-access one is the last.
            val tls = TestSupport.windows().flatMap { LauncherHost.composeRoots(it) }.flatMap { switches(it.semanticsOwner.unmergedRootSemanticsNode) }.distinctBy { it.id }.also { assertEquals(3, it.size) }.last()
            // The click action is invoked directly through semantics rather than through a
            // simulated tap.
            tls.config[SemanticsActions.OnClick].action!!.invoke()
            TestSupport.step()
            TestSupport.click("Save")
            // Saving restarts the page on the same port, now as plain HTTP, so the test waits
            // until it answers before checking.
            awaitPage(web)
            assertEquals(false, prefs.getTlsConfig().enabled)
            assertTrue("the page still answers https only on $web", browse(web) in 100..599)
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun theWebPageServiceStoppedWithSecureAccessOnClosesItsHttpRedirectToo() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val web = freePort()
        prefs.prefs.edit().putBoolean("web_enabled", true).putInt("web_port", web).putString("phone_port", freePort().toString()).commit()
        prefs.setTlsConfig(prefs.getTlsConfig().copy(enabled = true))
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        // Secure access on: the http side (HttpsSupport.announcer) sends browsers to the https page, until the service stops.
        val redirect = if (web == 8081) 8082 else 8081
        // 303 See Other is the redirect that sends browsers to the https page.
        assertEquals(303, browse(redirect))
        service.onDestroy()
        // After onDestroy the redirect listener must be gone too, not only the https page.
        assertEquals(-1, browse(redirect))
    }

    @Test
    fun presetAppliedWithAnotherWebPortMovesThePage() {
        val app = RuntimeEnvironment.getApplication()
        val web = freePort()
        Preferences(app).prefs.edit().putBoolean("web_enabled", true).putInt("web_port", web).putString("phone_port", freePort().toString()).commit()
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // Settings > Presets: the setup is kept while the page is on its first port.
            val presets = { Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { CameraSaver.PresetsScreen() } } }
            presets()
            TestSupport.click("Save how this TV is set up now")
            // The name field is found by its placeholder text and filled in.
            TestSupport.type("For example Family TV", "Evening")
            TestSupport.click("Save")
            // The port is changed in Settings (the page moves), then the preset is applied.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val moved = freePort()
            // The port is changed after the preset was saved, so the preset still records the
            // first port.
            MainActivityHandler(activity, 3).invoke(activity.getSettings().copy(webPort = moved))
            awaitPage(moved)
            assertTrue("the web page didn't move to $moved", browse(moved) in 100..599)
            presets()
            TestSupport.click("Evening")
            TestSupport.click("Apply to this TV")
            // Applying the preset brings back the port it recorded.
            assertEquals(web, Preferences(app).getSettings().webPort)
            // The page is where the settings now say.
            awaitPage(web)
            assertTrue("the web page isn't back on $web", browse(web) in 100..599)
            assertEquals(-1, browse(moved))
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun phonePairsWithTheCodeTheTvShowsThenConnectsAndPressesAButton() {
        val app = RuntimeEnvironment.getApplication()
        val phone = freePort()
        val prefs = Preferences(app)
        prefs.prefs.edit().putBoolean("web_enabled", true).putInt("web_port", freePort()).putString("phone_port", phone.toString()).commit()
        prefs.setPin("2468")
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // A code the TV didn't show is refused; the one it shows pairs the phone and gives it its key.
            val code = PhoneApi.pairingCodes.newCode()
            val wrong = TestSupport.phoneCall(phone, "/api/phone/pair", JSONObject().put("code", "0123456789ab").put("name", "Anna"))
            assertEquals(401, wrong.first)
            assertEquals("That code has run out. Show a new one on the TV.", wrong.second.getString("error"))
            // Typed into the app as the pairing dialog shows it: upper case, in groups of four.
            val paired = TestSupport.phoneCall(phone, "/api/phone/pair", JSONObject().put("code", code.uppercase().chunked(4).joinToString(" ")).put("name", "Anna"))
            assertEquals(200, paired.first)
            val key = paired.second.getString("key")
            // The key opens a session (a cookie), and the session presses a button.
            val cookie = TestSupport.phoneCall(phone, "/api/phone/connect", JSONObject().put("key", key)).third!!.substringBefore(";")
            val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Volume starts at a known level, 5, so one volup press must leave it at exactly 6.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
            val pressed = TestSupport.phoneCall(phone, "/api/phone/key", JSONObject().put("key", "volup"), mapOf("Cookie" to cookie))
            assertEquals(200, pressed.first)
            assertTrue(pressed.second.getBoolean("ok"))
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
            // With the main PIN the paired list shows the phone; without it, it asks for the PIN.
            val list = TestSupport.phoneCall(phone, "/api/phone/list", null, mapOf("x-pin" to "2468"))
            assertEquals("Anna", list.second.getJSONArray("phones").getJSONObject(0).getString("name"))
            // The same call without the header is refused with 401.
            assertEquals(401, TestSupport.phoneCall(phone, "/api/phone/list", null).first)
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun withControlOtherAppsOnThePhonesButtonsArePressedOverTheTvsDebuggingConnection() {
        val app = RuntimeEnvironment.getApplication()
        val phone = freePort()
        Preferences(app).prefs.edit().putBoolean("web_enabled", true).putInt("web_port", freePort()).putString("phone_port", phone.toString())
            .putBoolean("adb_control", true).commit()
        Preferences(app).setPin("2468")
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            val key = TestSupport.phoneCall(phone, "/api/phone/pair", JSONObject().put("code", PhoneApi.pairingCodes.newCode()).put("name", "Anna")).second.getString("key")
            val cookie = TestSupport.phoneCall(phone, "/api/phone/connect", JSONObject().put("key", key)).third!!.substringBefore(";")
            fun press(button: String) = TestSupport.phoneCall(phone, "/api/phone/key", JSONObject().put("key", button), mapOf("Cookie" to cookie))
            // A fake debugging device listens on port 5555 and records the key commands it
            // receives; with adb_control on, presses must go to it.
            standin.AdbDevice(5555).use { tv ->
                assertEquals(listOf(200, 200), listOf(press("up").first, press("okhold").first))
                // A plain press sends a single key code, while okhold arrives with a --longpress
                // prefix.
                assertEquals(listOf("19", "--longpress 23"), tv.keys.toList())
            }
            // With the TV's debugging service gone, the phone is told how to turn it on.
            val refused = press("down")
            assertEquals(503, refused.first)
            // The error text is also the assertion message, and it must end with the command that
            // turns on network debugging.
            assertTrue(refused.second.getString("error"), refused.second.getString("error").endsWith("then run: adb tcpip 5555"))
        } finally {
            service.onDestroy()
        }
    }

    /** The saved DuckDNS name, with api.ipify.org (the first address check) and DuckDNS ([answer]) this machine in the test run. */
    private fun withDuckDns(prefs: Preferences, answer: () -> String = { "OK" }, block: (TestSupport.StandIn) -> Unit) {
        // Saves an enabled config for a DuckDNS host and secret, so both the form and the updater
        // have a name to update.
        prefs.setDdnsConfig(app.ui.DdnsConfig(enabled = true, provider = "duckdns", host = "ourtv.duckdns.org", secret = "t0ken"))
        // A local HTTPS server on 443 takes the place of both outside services. It answers by Host
        // header for the address check and by path for updates, and gives 404 to everything else.
        TestSupport.StandIn(443, true) { r ->
            when {
                r.headers["host"] == "api.ipify.org" -> 200 to "203.0.113.7\n"
                // answer is called on each update request, so a test can change what DuckDNS
                // replies between presses.
                r.path.startsWith("/update?") -> 200 to answer()
                else -> 404 to ""
            }
        }.use(block)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun freeHostnameFormTestsTheSavedDuckDnsNameWithThisHomesAddressAndTellsARefusal() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        var answer = "OK"
        withDuckDns(prefs, { answer }) { server ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
            TestSupport.step()
            TestSupport.click("TV")
            TestSupport.click("Internet access (free hostname)")
            assertTrue(TestSupport.screen(), "DuckDNS" in TestSupport.waitFor("Test now"))
            TestSupport.click("Test now")
            // drawnUntil is read against the activity's decor view and waits until the text
            // "Updated" is drawn.
            assertTrue("Updated ourtv.duckdns.org to 203.0.113.7." in TestSupport.drawnUntil(activity.window.decorView, "Updated"))
            // The expected query is built from the label before .duckdns.org, the saved secret and
            // the fetched address without its trailing newline.
            assertEquals("/update?domains=ourtv&token=t0ken&ip=203.0.113.7", server.requests.last().path)
            // "KO" is DuckDNS's refusal reply, and the form must turn it into the refusal message.
            answer = "KO"
            TestSupport.click("Test now")
            assertTrue("DuckDNS refused it. Check the name and token." in TestSupport.drawnUntil(activity.window.decorView, "refused"))
            // The TV keyboard's Enter on the token box ends the line: no line break goes into the token.
            answer = "OK"
            // Enter on the token box must not add a line break; the later request path shows the
            // token arrives unchanged.
            TestSupport.pressEnterOn("t0ken")
            TestSupport.click("Test now")
            assertTrue("Updated ourtv.duckdns.org to 203.0.113.7." in TestSupport.drawnUntil(activity.window.decorView, "Updated"))
            assertEquals("/update?domains=ourtv&token=t0ken&ip=203.0.113.7", server.requests.last().path)
        }
    }

    @Test
    fun theFreeHostnameFormSavedKeepsTheAddressTheServiceSentWhileItWasOpen() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        withDuckDns(prefs) { server ->
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { editRequestScreen {} } }
            TestSupport.waitFor("Test now")
            // While the form is open the service sends the address (WebAdminLoop); then the form is saved.
            kotlinx.coroutines.runBlocking { app.ui.DynDnsUpdater.updateIfChanged(prefs, false) }
            assertEquals("203.0.113.7", prefs.getDdnsConfig().lastIp)
            TestSupport.click("Save")
            TestSupport.step(500)
            // Saving the form must keep the lastIp set while it was open rather than write back
            // the older value it loaded with.
            assertEquals("203.0.113.7", prefs.getDdnsConfig().lastIp)
            // The address hasn't changed, so the service's next pass sends nothing.
            kotlinx.coroutines.runBlocking { app.ui.DynDnsUpdater.updateIfChanged(prefs, false) }
            // Exactly one update request in all: the second pass sees an unchanged address and
            // sends nothing.
            assertEquals(1, server.requests.count { it.path.startsWith("/update?") })
        }
    }

    @Test
    fun theWebPageServiceSendsThisHomesInternetAddressToTheFreeHostnameAMinuteAfterItStarts() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.prefs.edit().putBoolean("web_enabled", true).putInt("web_port", freePort()).putString("phone_port", freePort().toString()).commit()
        withDuckDns(prefs) { server ->
            val service = Robolectric.buildService(WebAdminService::class.java).create().get()
            try {
                // The first update is expected about a minute after start, so the wait allows up
                // to 90 s.
                val end = System.currentTimeMillis() + 90_000
                while (server.requests.none { it.path.startsWith("/update?") } && System.currentTimeMillis() < end) TestSupport.step(500)
                // single fails if more than one update went out in that time.
                assertEquals("/update?domains=ourtv&token=t0ken&ip=203.0.113.7", server.requests.single { it.path.startsWith("/update?") }.path)
                // The request can be seen before lastIp is saved, so lastIp is polled against the
                // same deadline.
                while (prefs.getDdnsConfig().lastIp.isEmpty() && System.currentTimeMillis() < end) TestSupport.step(200)
                assertEquals("203.0.113.7", prefs.getDdnsConfig().lastIp)
            } finally {
                service.onDestroy()
            }
        }
    }

    @Test
    fun webPagePortEditorRefusesAPortOutOfRangeAndSavesAGoodOne() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), { prefs.saveSettings(it as app.ui.LauncherSettings) }, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.step()
        TestSupport.click("TV")
        TestSupport.click("Web page port")
        // "8080" is the field's current text, replaced with "80", which the editor must refuse.
        TestSupport.type("8080", "80")
        TestSupport.click("Save")
        // After the refused save the editor stays open and the saved port is still 8080.
        assertTrue(TestSupport.screen(), "Web page port" in TestSupport.screen() && prefs.getSettings().webPort == 8080)
        TestSupport.type("80", "8181")
        TestSupport.click("Save")
        assertEquals(8181, prefs.getSettings().webPort)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aPairedPhoneIsListedInSettingsAndTwoOksRemoveItSoItsKeyNoLongerConnects() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val phone = freePort()
        prefs.prefs.edit().putBoolean("web_enabled", true).putInt("web_port", freePort()).putString("phone_port", phone.toString()).commit()
        prefs.setPin("2468")
        val service = Robolectric.buildService(WebAdminService::class.java).create().get()
        try {
            // The phone is paired through the API with a code the TV made, and its key is kept for
            // the final connect attempt.
            val key = TestSupport.phoneCall(phone, "/api/phone/pair", JSONObject().put("code", PhoneApi.pairingCodes.newCode()).put("name", "Anna"))
                .second.getString("key")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
            TestSupport.step()
            TestSupport.click("ABOUT")
            TestSupport.drawnUntil(activity.window.decorView, "Paired: Anna")
            TestSupport.click("Paired: Anna")
            // Removal needs two OK presses: the first only shows the confirmation prompt.
            assertTrue(TestSupport.screen(), "Press OK again to remove it" in TestSupport.screen())
            TestSupport.click("Paired: Anna")
            // The search text is a NUL character that no label contains, so the call only gives
            // the screen up to 500 ms to redraw before the entry is checked to be gone.
            assertTrue("Paired: Anna" !in TestSupport.drawnUntil(activity.window.decorView, "\u0000", 500))
            val refused = TestSupport.phoneCall(phone, "/api/phone/connect", JSONObject().put("key", key))
            // The removed phone's key is now refused with 401 and the "not paired" message.
            assertEquals(401 to "This phone isn't paired any more.", refused.first to refused.second.getString("error"))
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun theLauncherStartsTheWebPageServiceWhileSomethingNeedsItAndStopsItWhenNothingDoes() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = Preferences(context)
        // "Keep the web page on all the time": the launcher starts the service as it comes up.
        prefs.saveSettings(prefs.getSettings().copy(webAlwaysOn = true))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.step()
        // Robolectric's application shadow records started services; the next one must be
        // WebAdminService.
        assertEquals(WebAdminService::class.java.name, shadowOf(context).nextStartedService?.component?.className)
        // Nothing needs it (no page kept on, no casts, no old TV's page, no Ring, no accounts): it is stopped.
        prefs.saveSettings(prefs.getSettings().copy(webAlwaysOn = false, castReceiver = false, sharpPage = false))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.step()
        // The stopped-service record shows the launcher asked for the stop, not that the service
        // was already gone.
        assertEquals(WebAdminService::class.java.name, shadowOf(context).nextStoppedService?.component?.className)
    }
}
