/*
 * Robolectric tests that drive the launcher's smart-home features end to end: Home Assistant
 * lights and switches, cinema dimming with its automatic restore, web-request home buttons,
 * TapoLight's encrypted local protocol, the camera wall and its sign-in, the test doorbell popup
 * and remote-control focus paths. Setup happens through Preferences and the stores, or by clicking
 * and typing in the real Compose screens. Where a local HTTP server is involved, it records the
 * requests, and the tests assert on those requests and on the text drawn afterwards. Replies come
 * back asynchronously, so the tests loop on TestSupport.step until a wall-clock deadline.
 * CameraSetupStore keeps its selected camera at object level, so the test that changes it resets
 * it in a finally block.
 */
package com.bribenex.tvlauncher

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.CinemaChoice
import app.ui.DeviceConfigAction
import app.ui.DeviceEntry
import app.ui.HaEntity
import app.ui.ListViewModel
import app.ui.StatusReplyTask
import app.ui.TapoConfig
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.ui.CinemaLights
import app.ui.HaConfig
import app.ui.HaConfigStore
import app.ui.HaPick
import app.ui.LightsActionHandler
import app.ui.Preferences
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.window.Dialog
import app.ui.ScreenContentLambda3
import app.ui.StoreRefreshAction
import app.ui.LightStatus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmartHomeTest : ScreenTest() {
    /**
     * The server checks the bearer token on every request, so a missing or wrong token would show
     * up as a 401. The dimming message only counts as correct if the launcher sent the token saved
     * in HaConfig.
     */
    @Test
    fun cinemaLightingDimsOnlyTheBrightChosenLightsOnHomeAssistantAndBringsThemBack() {
        // Brightness uses the 0 to 255 scale. Sofa's 204 is 80%, Hall's 13 is about 5.1% and Desk
        // is off, so each of the three reports a different outcome.
        val states = """[
            {"entity_id":"light.sofa","state":"on","attributes":{"friendly_name":"Sofa","brightness":204,"supported_color_modes":["brightness"]}},
            {"entity_id":"light.hall","state":"on","attributes":{"friendly_name":"Hall","brightness":13,"supported_color_modes":["brightness"]}},
            {"entity_id":"light.desk","state":"off","attributes":{"friendly_name":"Desk","supported_color_modes":["brightness"]}}]"""
        // GET answers with the states above and POST answers with an empty list, so the only thing
        // the launcher can learn from its service calls is that they succeeded.
        TestSupport.StandIn { r -> if (r.headers["authorization"] != "Bearer tok") 401 to "" else if (r.method == "GET") 200 to states else 200 to "[]" }.use { ha ->
            val prefs = Preferences(RuntimeEnvironment.getApplication())
            HaConfigStore.save(prefs, HaConfig(ha.url, "tok", listOf(HaPick("light.sofa", "Sofa"), HaPick("light.hall", "Hall"), HaPick("light.desk", "Desk"))))
            // The 20 here is the dim level that shows up as brightness_pct 20 in the first POST
            // and in the message. All three entity ids carry the same prefix as the keys saved in
            // CinemaChoice.
            CinemaLights.save(prefs, CinemaChoice(setOf("ha:light.sofa", "ha:light.hall", "ha:light.desk"), 20, 5))
            val status = mutableStateOf<Any?>(null)

            // Settings > Cinema lighting > Try it now.
            LightsActionHandler(prefs, status, 3).invoke()
            // The loop polls for up to 15 s while status still holds the in-progress text. If the
            // text never changes, the loop times out and the next assert fails with that text.
            val end = System.currentTimeMillis() + 15_000
            while (status.value == "Asking the lights..." && System.currentTimeMillis() < end) TestSupport.step()
            // Hall is not dimmed because 13 of 255 rounds to 5%, already below the 20% target.
            // Desk stays off because its state is off.
            assertEquals("Sofa dimmed to 20%. Hall is already at 5%. Desk is off, so it was left off.", status.value)
            // Each body is re-serialised through JSONObject, so formatting differences in the sent
            // body do not break the comparison. The lambda is evaluated again at each call, so it
            // always sees the latest requests.
            val posts = { ha.requests.filter { it.method == "POST" }.map { it.path to JSONObject(it.body).toString() } }
            // Exactly one POST is expected here: the dim of Sofa. Hall and Desk must produce no
            // service call.
            assertEquals(listOf("/api/services/light/turn_on" to """{"entity_id":"light.sofa","brightness_pct":20}"""), posts())

            // "Dims for 6 seconds": Try it now brings them back by itself.
            val back = System.currentTimeMillis() + 10_000
            // The loop waits up to 10 s for a second POST, which is the restore the handler starts
            // by itself after the dim.
            while (posts().size < 2 && System.currentTimeMillis() < back) TestSupport.step()
            // The restore sends the brightness read before dimming: 204 × 100 / 255 = 80, so Sofa
            // returns to exactly 80%.
            assertEquals("/api/services/light/turn_on" to """{"entity_id":"light.sofa","brightness_pct":80}""", posts().last())
        }
    }

    /**
     * The fake server replies to every POST and never changes state, so the test counts dim
     * requests only by what it recorded.
     */
    @Test
    fun aLongFilmDimsTheChosenLightsTellsSoInAToastAndKeepsThemDownWhileItPlays() {
        val states = """[{"entity_id":"light.sofa","state":"on","attributes":{"friendly_name":"Sofa","brightness":204,"supported_color_modes":["brightness"]}}]"""
        TestSupport.StandIn { r -> if (r.method == "GET") 200 to states else 200 to "[]" }.use { ha ->
            val application = RuntimeEnvironment.getApplication()
            val prefs = Preferences(application)
            HaConfigStore.save(prefs, HaConfig(ha.url, "tok", listOf(HaPick("light.sofa", "Sofa"))))
            CinemaLights.save(prefs, CinemaChoice(setOf("ha:light.sofa"), 20, 1))
            // A film of 150 s (an 8 kHz µ-law WAV, which plays here): longer than a minute plus the minute the lights come back before the end.
            val film = TestSupport.longWav(java.io.File(application.cacheDir, "film.wav"))
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // PlayerScreen receives a VodItem for the local file, so the playback logic itself
            // starts the dimming. Nothing in the test calls the cinema code directly.
            activity.setContent { app.ui.PlayerScreen(app.ui.VodItem("Long film", android.net.Uri.fromFile(film).toString(), "film:1", poster = "")) {} }
            val posts = { ha.requests.filter { it.method == "POST" }.map { JSONObject(it.body).toString() } }
            val end = System.currentTimeMillis() + 20_000
            // The loop waits up to 20 s for the first dim request, because the player has to start
            // before it acts.
            while (posts().isEmpty() && System.currentTimeMillis() < end) TestSupport.step()
            assertEquals(listOf("""{"entity_id":"light.sofa","brightness_pct":20}"""), posts())
            // The player looks every 2 s: the lights stay down while the film plays, and a toast tells what was done.
            TestSupport.step(5_000)
            assertEquals(1, posts().size)
            // The toast repeats the same per-light wording that the Try it now status uses.
            assertEquals("Cinema lighting: Sofa dimmed to 20%.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        }
    }

    /**
     * The tall w960dp-h4000dp screen makes room for the settings rows, so clicks can find them by
     * text without scrolling.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun homeButtonIsTestedAgainstItsAddressAndSaved() {
        // Only the exact toggle path answers 200. A wrong path would get 404, so "Garage: done"
        // also proves the URL was sent unchanged.
        TestSupport.StandIn { r -> if (r.path == "/api/garage/toggle") 200 to "ok" else 404 to "" }.use { garage ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Settings > Home buttons.
            activity.setContent { app.ui.HomeScreen2.SettingsTab(Preferences(activity).getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
            TestSupport.step()
            TestSupport.drawnUntil(activity.window.decorView, "Home buttons")
            TestSupport.click("Home buttons")
            TestSupport.click("Add")
            TestSupport.type("Name, e.g. Garage door", "Garage")
            TestSupport.type("Web address, starting http:// or https://", "${garage.url}/api/garage/toggle")
            // Clicking Method once switches it from its default. The asserts below expect POST,
            // both on the wire and in the saved button.
            TestSupport.click("Method")
            // The field's hint says a body starting with { or [ is sent as JSON, which is why the
            // request below must carry application/json.
            TestSupport.type("Body to send (JSON if it starts with { or [)", """{"door":1}""")
            TestSupport.click("Test")
            // waitFor returns the drawn text. Only the first line starting with the button name is
            // compared, so other lines on screen do not matter.
            assertEquals("Garage: done", TestSupport.waitFor("Garage: done").lines().first { it.startsWith("Garage:") })
            // single() fails if Test sent no request or more than one.
            val call = garage.requests.single()
            assertEquals(listOf("POST", """{"door":1}""", "application/json"), listOf(call.method, call.body, call.headers["content-type"]))

            TestSupport.click("Save")
            // Test does not save anything by itself. Only Save leads to exactly one stored home
            // button.
            val saved = Preferences(activity).getHomeButtons().single()
            assertEquals(listOf("Garage", "${garage.url}/api/garage/toggle", "POST"), listOf(saved.name, saved.url, saved.method))
        }
    }

    /**
     * The kettle variable is captured by the server lambda. A POST flips it to off, so the next
     * GET reports the new state, much like a real device.
     */
    @Test
    fun homeAssistantShowsThePickedEntitiesWithTheirStateAndPressingOneSwitchesIt() {
        var kettle = "on"
        TestSupport.StandIn { r ->
            when {
                r.headers["authorization"] != "Bearer tok" -> 401 to ""
                r.method == "POST" -> { kettle = "off"; 200 to "[]" }
                else -> 200 to """[{"entity_id":"switch.kettle","state":"$kettle","attributes":{"friendly_name":"Kettle"}},
                    {"entity_id":"sensor.hall_temp","state":"21.5","attributes":{"friendly_name":"Hall","unit_of_measurement":"°C"}},
                    {"entity_id":"light.attic","state":"off","attributes":{"friendly_name":"Attic"}}]"""
            }
        }.use { ha ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            // There are three picks: one with a typed name, one with an empty name
            // (switch.kettle), and one (light.gone) that has no entry in the states.
            val config = HaConfig(ha.url, "tok", listOf(HaPick("sensor.hall_temp", "Hall temperature"), HaPick("switch.kettle", ""), HaPick("light.gone", "Garden")))
            // panel captures the ListViewModel created inside composition, so the test can read
            // its session list directly.
            var panel: ListViewModel? = null
            // The lights panel as the home opens it: Home Assistant's picks in their order, a typed name kept.
            activity.setContent {
                val scope = rememberCoroutineScope()
                // remember keeps one ListViewModel across recompositions. also() hands that same
                // instance out to the test.
                val list = remember { ListViewModel(config, scope).also { panel = it } }
                // LaunchedEffect keyed on list runs the refresh once for that model. It does not
                // repeat on every recomposition.
                LaunchedEffect(list, block = StoreRefreshAction(list) as suspend CoroutineScope.() -> Unit)
                val statuses = remember { mutableStateMapOf<String, LightStatus>() }
                // prefs.getTapoConfig() is read when composition runs, so this panel sees whatever
                // TapoConfig was stored at that moment.
                Dialog({}) { ScreenContentLambda3(list, prefs.getTapoConfig(), config, {}, statuses, scope, activity)() }
            }
            val shown = TestSupport.drawnUntil(activity.window.decorView, "Kettle")
            assertTrue(shown, "Lights and smart home" in shown)
            // The order follows the picks, not the server's list. The empty name falls back to the
            // friendly name Kettle. The missing light.gone keeps its typed name with state
            // unavailable, and the sensor keeps its unit.
            assertEquals(listOf(
                HaEntity("sensor.hall_temp", "Hall temperature", "sensor", "21.5", null, "°C"),
                HaEntity("switch.kettle", "Kettle", "switch", "on", null, ""),
                HaEntity("light.gone", "Garden", "light", "unavailable", null, ""),
            ), panel!!.session.value)

            // The kettle is at index 1 because of the pick order above. That is why the loop and
            // the asserts below read session[1].
            TestSupport.click("Kettle")
            val end = System.currentTimeMillis() + 10_000
            // The loop polls for up to 10 s until the refreshed session shows the kettle off. This
            // happens only after the POST has flipped the server's state.
            while ((panel!!.session.value!![1] as HaEntity).state != "off" && System.currentTimeMillis() < end) TestSupport.step()
            val post = ha.requests.single { it.method == "POST" }
            // The kettle was on, so pressing it must call switch/turn_off with only the entity id
            // in the body.
            assertEquals("/api/services/switch/turn_off" to """{"entity_id":"switch.kettle"}""", post.path to JSONObject(post.body).toString())
            assertEquals("off", (panel!!.session.value!![1] as HaEntity).state)
        }
    }

    /**
     * A Tapo light's local API, standing in for the bulb: the two-step handshake that proves both
     * sides know sha256(sha1(email) + sha1(password)), then AES requests (get_device_info, set_device_info).
     */
    private class TapoLight(email: String, password: String) : AutoCloseable {
        /**
         * on is the light's state. It is read by the tests and changed only by a request whose
         * params carry device_on.
         */
        var on = true
        /**
         * The method name of every decrypted request is appended in arrival order, so tests can
         * tell reads from switches.
         */
        val asked = mutableListOf<String>()
        /**
         * The helper hashes the parts one after another, so sha(name, a, b) equals the hash of a
         * followed by b.
         */
        private fun sha(name: String, vararg parts: ByteArray) = MessageDigest.getInstance(name).run { parts.forEach { update(it) }; digest() }
        /**
         * auth is fixed by the email and password given to the constructor. A client using other
         * credentials derives a different value, so its handshake check and its keys do not match.
         */
        private val auth = sha("SHA-256", sha("SHA-1", email.toByteArray()), sha("SHA-1", password.toByteArray()))
        /**
         * The client's random bytes from handshake1 are kept here, and every later key and IV is
         * derived from them. A handshake1 must therefore come before any encrypted request.
         */
        private var client = ByteArray(0)
        /**
         * The server's 16 random bytes are fresh for each TapoLight instance.
         */
        private val server = ByteArray(16).also { SecureRandom().nextBytes(it) }
        /**
         * Binding to port 0 lets the system pick a free port, which is read back into host below.
         */
        private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/app/") { ex ->
                val body = ex.requestBody.readBytes()
                val reply: ByteArray = when (ex.requestURI.path) {
                    "/app/handshake1" -> {
                        // The whole handshake1 body is taken as the client's random bytes, with no
                        // length check.
                        client = body
                        ex.responseHeaders.add("Set-Cookie", "TP_SESSIONID=s1;TIMEOUT=86400")
                        // The reply is the 16 server bytes followed by the 32-byte SHA-256 of
                        // client, server and auth, 48 bytes in all. The client checks that hash.
                        // The server itself never refuses, so a wrong password is detected on the
                        // client side.
                        server + sha("SHA-256", client, server, auth)
                    }
                    "/app/handshake2" -> ByteArray(0)
                    else -> {
                        // The request sequence number is parsed from the query. The value after
                        // seq= must be a plain decimal integer.
                        val seq = ex.requestURI.query.substringAfter("seq=").toInt()
                        fun aes(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                            // The IV is the first 12 bytes of a prefixed hash plus seq as four
                            // big-endian bytes. For seq 258 the last four bytes are 00 00 01 02,
                            // so each sequence number gets its own IV.
                            val iv = sha("SHA-256", "iv".toByteArray(), client, server, auth).copyOf(12) +
                                byteArrayOf((seq ushr 24).toByte(), (seq ushr 16).toByte(), (seq ushr 8).toByte(), seq.toByte())
                            // The AES key is the first 16 bytes of another prefixed hash over the
                            // same inputs, which gives AES-128. Both cipher modes share it.
                            init(mode, SecretKeySpec(sha("SHA-256", "lsk".toByteArray(), client, server, auth).copyOf(16), "AES"), IvParameterSpec(iv))
                        }
                        // The first 32 bytes of the body are skipped without being checked, and
                        // the rest is decrypted as a JSON request.
                        val request = JSONObject(String(aes(Cipher.DECRYPT_MODE).doFinal(body, 32, body.size - 32)))
                        asked += request.getString("method")
                        // Only params containing device_on change the state, so get_device_info
                        // never switches the light.
                        request.optJSONObject("params")?.let { if (it.has("device_on")) on = it.getBoolean("device_on") }
                        // The result always reports brightness 40 and the same model next to the
                        // current state. The settings test's expected status line is built from
                        // these values.
                        val result = JSONObject().put("device_on", on).put("brightness", 40).put("model", "L530")
                        // The encrypted reply is preceded by 32 filler bytes, matching the 32-byte
                        // prefix the server skips on requests.
                        ByteArray(32) + aes(Cipher.ENCRYPT_MODE).doFinal(JSONObject().put("error_code", 0).put("result", result).toString().toByteArray())
                    }
                }
                // In the JDK HttpServer, a length of -1 means no body. Passing 0 would start a
                // chunked body instead, so the empty handshake2 reply needs -1.
                ex.sendResponseHeaders(200, if (reply.isEmpty()) -1 else reply.size.toLong())
                ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        val host = "127.0.0.1:${http.address.port}"
        /**
         * stop(0) closes the server without waiting for open exchanges.
         */
        override fun close() = http.stop(0)
    }

    @Test
    fun tapoLightIsSwitchedOverItsLocalApiAndItsStatusIsRead() {
        TapoLight("anna@example.com", "bulb-pass").use { light ->
            val lamp = DeviceEntry("d1", "Desk lamp", light.host)
            // The email here differs in case from the light's, yet the first status succeeds, so
            // the test also checks that the email's case does not matter.
            val tapo = TapoConfig("Anna@Example.com", "bulb-pass", listOf(lamp))
            // The helper runs StatusReplyTask on the IO dispatcher and blocks the test thread
            // until it returns its reply text.
            fun status(config: TapoConfig) = runBlocking {
                withContext(Dispatchers.IO, StatusReplyTask(lamp, config, null) as suspend CoroutineScope.() -> Any?)
            }
            assertEquals("Desk lamp answered: it is on.", status(tapo))
            // Pressing the light in the lights panel flips it.
            DeviceConfigAction(tapo, lamp).invoke()
            val end = System.currentTimeMillis() + 10_000
            while (light.on && System.currentTimeMillis() < end) Thread.sleep(100)
            assertEquals(false, light.on)
            // The last recorded method must be the switch, not just another status read.
            assertEquals("set_device_info", light.asked.last())
            assertEquals("Desk lamp answered: it is off.", status(tapo))
            // A different email changes the derived auth hash. The check of the server's
            // handshake1 hash fails, and that failure is reported as refused credentials.
            assertEquals("Desk lamp: The Tapo email or password was refused.", status(tapo.copy(email = "bob@example.com")))
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun tapoLightAddedInSettingsTellsARefusedSignInThenItsStateOnceTheRightPasswordIsSaved() {
        TapoLight("anna@example.com", "bulb-pass").use { light ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            // The launcher's Tapo settings, which its lights panel and voice commands use (HomeScreen2's lights).
            val lights = activity.nowPlaying
            // Settings > SERVICES > Tapo lights.
            activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
            TestSupport.click(app.ui.SetupSection.SERVICES.toString())
            TestSupport.drawnUntil(activity.window.decorView, "Tapo sign-in")
            TestSupport.click("Tapo sign-in")
            TestSupport.type("Tapo email", "anna@example.com")
            // The wrong password is saved first, so the light's handshake hash cannot match and
            // the first test of the lamp must report a refusal.
            TestSupport.type("Tapo password", "not-the-password")
            TestSupport.click("Save")
            TestSupport.click("\uFF0B  Add a light")
            TestSupport.type("Name, for example Living room", "Desk lamp")
            TestSupport.type("IP address, for example 192.168.1.50", light.host)
            TestSupport.click("Add it")
            // Add it stores the lamp in Preferences right away, with the host as typed.
            assertEquals(listOf("Desk lamp" to light.host), prefs.getTapoConfig().devices.map { it.name to it.serverHost })
            // The launcher takes the added light (it kept the Tapo settings it read at start).
            assertEquals(listOf("Desk lamp"), lights.value.devices.map { it.name })
            // The light's handshake refuses the sign-in; with the right password it tells its state.
            TestSupport.click("\uD83D\uDCA1  Desk lamp")
            TestSupport.click("Test it")
            // drawnUntil returns the drawn text once a line starting with the lamp name appears.
            // That text must contain the refusal wording.
            assertTrue("Desk lamp: The Tapo email or password was refused." in TestSupport.drawnUntil(activity.window.decorView, "Desk lamp: "))
            TestSupport.click("Tapo sign-in")
            // After a save, the password field's hint changes to this text, and typing into it
            // replaces the saved password.
            TestSupport.type("Password saved. Type to change it", "bulb-pass")
            TestSupport.click("Save")
            TestSupport.click("\uD83D\uDCA1  Desk lamp")
            TestSupport.click("Test it")
            // The status line combines the light's reported state, its fixed brightness of 40 and
            // its model.
            assertTrue("Desk lamp: on, 40% (L530)" in TestSupport.drawnUntil(activity.window.decorView, "Desk lamp: on"))
            assertEquals("bulb-pass", lights.value.password)
            // Every request the light received was a read. Test it never switched the lamp, even
            // across both attempts.
            assertEquals(listOf("get_device_info"), light.asked.distinct())
            TestSupport.click("\uD83D\uDCA1  Desk lamp")
            TestSupport.click("Remove it")
            // Removing the lamp must update both the stored TapoConfig and the state held by
            // nowPlaying.
            assertEquals(emptyList<Any>(), prefs.getTapoConfig().devices)
            assertEquals(emptyList<Any>(), lights.value.devices)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h4000dp")
    fun aTestDoorbellPopupShowsOverWhateverIsOnScreenTenSecondsLaterForTheSetTime() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        activity.setContent { app.ui.HomeScreen2.SettingsTab(prefs.getSettings(), {}, emptyList<Any>(), 0, {}, {}, "", {}) }
        TestSupport.click(app.ui.SetupSection.SERVICES.toString())
        TestSupport.drawnUntil(activity.window.decorView, "Send a test popup in 10 seconds")
        TestSupport.click("Send a test popup in 10 seconds")
        // texts() is applied to each window's root, and the text of every TextView in every window
        // is gathered into one list.
        fun popup() = TestSupport.windows().flatMap { texts(it) }
        // Before any time passes, no window may show the test popup. This proves the 10 s delay is
        // real.
        assertTrue(popup().toString(), popup().none { "Doorbell (test)" in it })
        // The 10.5 s step goes half a second past the promised 10 s delay.
        TestSupport.step(10_500)
        val shown = popup()
        // Both the title line, matched by its start because more text follows, and the fixed body
        // text must be drawn.
        assertTrue(shown.toString(), shown.any { it.startsWith("\uD83D\uDD14 Doorbell (test) \u00B7 ") } && "This is a test. Nobody is at the door." in shown)
        // No door camera, so it goes after the set seconds.
        TestSupport.step(prefs.getSettings().popupSeconds * 1000L + 500)
        assertTrue(popup().toString(), popup().none { "Doorbell (test)" in it })
    }

    /** The texts of the plain views (an overlay's) under [view]. */
    /** The camera Porch saved, in the wall's first square. */
    private fun porchInTheFirstSquare(): Preferences {
        // porchInTheFirstSquare loads the saved camera layout and keeps every cell except the
        // first.
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val porch = app.ui.CameraConfig("c1", "Porch", "127.0.0.1:9", "admin", "s3cret", "http://127.0.0.1:9/main.mp4", "http://127.0.0.1:9/sub.mp4", "")
        val saved = app.ui.CameraSetupStore.loadCameras(prefs)
        // Only the first cell is replaced. With cells [a, b, c, d] the result is [c1, b, c, d], so
        // the wall's other squares stay as they were.
        app.ui.CameraSetupStore.saveCameras(saved.copy(cameras = listOf(porch), cells = listOf("c1") + saved.cells.drop(1)), prefs)
        return prefs
    }

    /**
     * texts() walks the view tree depth first and collects the text of each TextView. Views that
     * are neither TextView nor ViewGroup add nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aCameraPutInAWallSquareShowsThereAndCanBeKeptInTheHomesCorner() {
        // Both cameras are saved but placed in no square. The wall starts with empty squares that
        // list them.
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Its streams over HTTP: the run has no RTSP player (stubs' RtspMediaSource refuses RTSP).
        val porch = app.ui.CameraConfig("c1", "Porch", "127.0.0.1:9", "admin", "s3cret", "http://127.0.0.1:9/main.mp4", "http://127.0.0.1:9/sub.mp4", "")
        val garden = app.ui.CameraConfig("c2", "Garden", "127.0.0.1:9", "admin", "s3cret", "http://127.0.0.1:9/garden.mp4", "http://127.0.0.1:9/garden-sub.mp4", "")
        app.ui.CameraSetupStore.saveCameras(app.ui.CameraSetupStore.loadCameras(prefs).copy(cameras = listOf(porch, garden)), prefs)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { app.ui.cameraScreen(prefs) {} }
        // The finally block resets the store-level camera selection whatever the outcome, so later
        // tests do not start with it set.
        try {
            // An empty square's window lists the saved cameras; the one chosen fills the square.
            TestSupport.click("\uFF0B")
            TestSupport.click("Porch")
            // cameraAt(0) is the first square, the one whose empty-square window was opened.
            assertEquals(porch, app.ui.CameraSetupStore.loadCameras(prefs).cameraAt(0))
            val shown = TestSupport.drawnUntil(activity.window.decorView, "Porch")
            // Porch is drawn and the empty-square label is still there, so only the chosen square
            // was filled.
            assertTrue(shown, "Porch" in shown.lines() && "\uFF0B" in shown.lines())
            // Its square's window keeps it in the corner of the home (LauncherContent's preview), and takes it away.
            TestSupport.click("Porch")
            TestSupport.click("\uD83D\uDCFA  Keep Porch in the corner")
            // Keeping the camera in the corner stores it as the selected camera. Closing the
            // corner view clears that selection again.
            assertEquals(porch, app.ui.CameraSetupStore.findSelectedCamera(prefs))
            TestSupport.click("Porch")
            TestSupport.click("\u2715  Close Porch's corner view")
            assertEquals(null, app.ui.CameraSetupStore.findSelectedCamera(prefs))
            // Another camera chosen for that square plays there in its place.
            TestSupport.click("Porch")
            TestSupport.click("Garden")
            TestSupport.drawnUntil(activity.window.decorView, "Garden")
            // player() searches the tree depth first and returns the first PlayerView found, or
            // null if there is none.
            fun player(view: android.view.View): androidx.media3.ui.PlayerView? = view as? androidx.media3.ui.PlayerView
                ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { player(g.getChildAt(it)) } }
            // A wall square is expected to play a camera's small stream, so Garden's sub URL must
            // be the current media item.
            assertEquals(garden.smallStream, player(activity.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri?.toString())
        } finally {
            app.ui.CameraSetupStore.setSelectedCamera("")
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun cameraAddedInTheCamerasTabManagerIsSavedOnlyOnceItAcceptsTheSignInAndCanBeRemoved() {
        // Credentials.basic builds the Basic header from user and password. Only that exact header
        // gets 200 and everything else gets 401.
        val login = okhttp3.Credentials.basic("admin", "s3cret")
        TestSupport.StandIn { r -> if (r.headers["authorization"] == login) 200 to "camera" else 401 to "" }.use { camera ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            // The Cameras tab: an empty square's window, then its "Add or manage cameras".
            activity.setContent { app.ui.cameraScreen(prefs) {} }
            TestSupport.step()
            TestSupport.click("\uFF0B")
            TestSupport.click("\uFF0B  Add or manage cameras")
            TestSupport.type("Name, for example Front door", "Porch")
            TestSupport.type("Camera's address, for example 192.168.0.60", "127.0.0.1:${camera.port}")
            TestSupport.type("Camera user name", "admin")
            // A wrong password is typed first, so the 401 path and its message are covered before
            // the successful save.
            TestSupport.type("Camera password", "wrong")
            // Its video over HTTP (the run has no RTSP player); it has no small stream.
            TestSupport.type("Video address (only if it isn't found): rtsp://...", "${camera.url}/live.mp4")
            TestSupport.click("Test the connection and save")
            assertTrue("refused the sign-in" in TestSupport.drawnUntil(activity.window.decorView, "refused the sign-in"))
            // A refused sign-in must leave nothing saved.
            assertEquals(emptyList<Any>(), app.ui.CameraSetupStore.loadCameras(prefs).cameras)
            // After a failure, the password field is found by its masked hint text, and the
            // correct password is typed there.
            TestSupport.type("\u2022\u2022\u2022\u2022\u2022", "s3cret")
            TestSupport.click("Test the connection and save")
            val end = System.currentTimeMillis() + 10_000
            // The loop polls for up to 10 s until the store holds a camera. Saving only happens
            // after the sign-in succeeds.
            while (app.ui.CameraSetupStore.loadCameras(prefs).cameras.isEmpty() && System.currentTimeMillis() < end) TestSupport.step()
            val saved = app.ui.CameraSetupStore.loadCameras(prefs).cameras.single()
            // The small stream is saved empty because none was typed, and the typed video address
            // is kept as the main stream.
            assertEquals(listOf("Porch", "127.0.0.1:${camera.port}", "admin", "${camera.url}/live.mp4", ""),
                listOf(saved.cameraName, saved.host, saved.user, saved.mainStream, saved.smallStream))
            // The manager closes; the wall's square plays its video, it lists the camera, and its edit dialog removes it.
            while ("Testing the connection..." in TestSupport.screen() && System.currentTimeMillis() < end + 20_000) TestSupport.step()
            fun player(view: android.view.View): androidx.media3.ui.PlayerView? = view as? androidx.media3.ui.PlayerView
                ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { player(g.getChildAt(it)) } }
            // With no small stream saved, the square is expected to play the main stream.
            assertEquals(saved.mainStream, player(activity.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri?.toString())
            TestSupport.click("\uFF0B")
            TestSupport.click("\uFF0B  Add or manage cameras")
            TestSupport.click("Porch")
            TestSupport.click("Remove it")
            // Removing the camera through the manager empties the stored list.
            assertEquals(emptyList<Any>(), app.ui.CameraSetupStore.loadCameras(prefs).cameras)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aCameraWhosePasswordHasAEuroSignIsSavedOnceItAcceptsTheSignIn() {
        // Sent as UTF-8, as the camera's snapshots send it (ControlyHub.fetchAuthenticated).
        val login = okhttp3.Credentials.basic("admin", "Kamera\u20ac\u00fc", Charsets.UTF_8)
        TestSupport.StandIn { r -> if (r.headers["authorization"] == login) 200 to "camera" else 401 to "" }.use { camera ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            activity.setContent { app.ui.cameraScreen(prefs) {} }
            TestSupport.step()
            TestSupport.click("\uFF0B")
            TestSupport.click("\uFF0B  Add or manage cameras")
            TestSupport.type("Camera's address, for example 192.168.0.60", "127.0.0.1:${camera.port}")
            TestSupport.type("Camera user name", "admin")
            TestSupport.type("Camera password", "Kamera\u20ac\u00fc")
            TestSupport.click("Test the connection and save")
            val end = System.currentTimeMillis() + 10_000
            // The loop also stops once the refusal text is drawn, so a wrong encoding fails at the
            // assert below without waiting out the 10 s.
            while (app.ui.CameraSetupStore.loadCameras(prefs).cameras.isEmpty() && "refused the sign-in" !in TestSupport.screen() && System.currentTimeMillis() < end) TestSupport.step()
            // The saved password must keep its non-Latin-1 characters exactly as typed.
            assertEquals(listOf("Kamera\u20ac\u00fc"), app.ui.CameraSetupStore.loadCameras(prefs).cameras.map { it.password })
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aCameraSignedInAgainTakesTheAddressAndPasswordTypedInTheForm() {
        val login = okhttp3.Credentials.basic("admin", "s3cret")
        TestSupport.StandIn { r -> if (r.headers["authorization"] == login) 200 to "camera" else 401 to "" }.use { camera ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            // The camera is saved at a port nothing answers on, with a wrong password, so only the
            // values typed in the form can make the sign-in succeed.
            val moved = app.ui.CameraConfig("c1", "Porch", "127.0.0.1:9", "admin", "old", "http://127.0.0.1:9/live.mp4", "", "")
            app.ui.CameraSetupStore.saveCameras(app.ui.CameraSetupStore.loadCameras(prefs).withCamera(moved), prefs)
            activity.setContent { app.ui.cameraScreen(prefs) {} }
            TestSupport.step()
            TestSupport.click("\uFF0B")
            TestSupport.click("\uFF0B  Add or manage cameras")
            TestSupport.click("Porch")
            TestSupport.click("Sign in again or test it")
            // The camera now answers at another address: the same camera is saved with it and the new password.
            TestSupport.type("127.0.0.1:9", "127.0.0.1:${camera.port}")
            TestSupport.type("Password saved. Type to change it", "s3cret")
            TestSupport.click("Test the connection and save")
            val end = System.currentTimeMillis() + 10_000
            // The loop polls until the single saved camera's host changes, which happens only
            // after a successful sign-in.
            while (app.ui.CameraSetupStore.loadCameras(prefs).cameras.single().host == moved.host && System.currentTimeMillis() < end) TestSupport.step()
            val saved = app.ui.CameraSetupStore.loadCameras(prefs).cameras.single()
            // The id c1 is kept and single() still holds, so the existing camera was updated
            // rather than a second one added.
            assertEquals(listOf("c1", "127.0.0.1:${camera.port}", "s3cret"), listOf(saved.cameraId, saved.host, saved.password))
            // Its video address, left blank in the form, is the saved one at the new address.
            assertEquals("${camera.url}/live.mp4", saved.mainStream)
        }
    }

    /**
     * The server's sofa state follows the path of the last POST, so each GET after a switch
     * reports the new state.
     */
    @Test
    fun theFilmPlayersLightButtonShowsTheLightsStateAndSwitchesIt() {
        var sofa = "off"
        TestSupport.StandIn { r ->
            when {
                r.headers["authorization"] != "Bearer tok" -> 401 to ""
                r.method == "POST" -> { sofa = if (r.path.endsWith("/turn_on")) "on" else "off"; 200 to "[]" }
                else -> 200 to """[{"entity_id":"light.sofa","state":"$sofa","attributes":{"friendly_name":"Sofa"}}]"""
            }
        }.use { ha ->
            TestSupport.withXtream("viewer", "secret") { server ->
                val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
                val prefs = Preferences(activity)
                HaConfigStore.save(prefs, HaConfig(ha.url, "tok", listOf(HaPick("light.sofa", "Sofa"))))
                activity.setContent {
                    // LiveTvSection points at the withXtream server's port with its user and
                    // password, so the search and playback requests go to that server.
                    app.ui.HomeScreen2.LiveTvSection(app.ui.IptvConfig("127.0.0.1:${server.listeningPort}", "viewer", "secret"), {}, prefs.getSettings(), {})
                }
                TestSupport.click("Search")
                TestSupport.type("Type a name to search for", "big")
                TestSupport.drawnUntil(activity.window.decorView, "Big Film")
                TestSupport.click("Big Film")
                TestSupport.click("Play")
                // The loop takes up to 50 steps, stopping early once the server has been asked for
                // the film's file, so that playback has started before the controls are used.
                repeat(50) { if ("/movie/viewer/secret/501.mkv" !in server.asked) TestSupport.step() }
                // OK brings up the controls, which ask the light how it is; the 💡 button is the last.
                TestSupport.press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
                TestSupport.waitFor("\uD83D\uDCA1 Off")
                // Four moves right bring the focus from the first control to the light button. The
                // assert below expects that button bracketed while it still reads Off.
                repeat(4) { TestSupport.press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
                assertTrue(TestSupport.screen(), "[\uD83D\uDCA1 Off]" in TestSupport.screen())
                TestSupport.press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
                assertTrue(TestSupport.screen(), "[\uD83D\uDCA1 On]" in TestSupport.waitFor("[\uD83D\uDCA1 On]"))
                // The switch sends turn_on with only the entity id and no brightness, and it is
                // the only POST.
                assertEquals(listOf("/api/services/light/turn_on" to """{"entity_id":"light.sofa"}"""),
                    ha.requests.filter { it.method == "POST" }.map { it.path to JSONObject(it.body).toString() })
            }
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aWallCamerasWatchFullScreenShowsItOverTheWholeTabUntilBack() {
        // Porch is saved but placed in no square. The test puts it in the first square through the
        // UI.
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val porch = app.ui.CameraConfig("c1", "Porch", "127.0.0.1:9", "admin", "s3cret", "http://127.0.0.1:9/main.mp4", "http://127.0.0.1:9/sub.mp4", "")
        app.ui.CameraSetupStore.saveCameras(app.ui.CameraSetupStore.loadCameras(prefs).copy(cameras = listOf(porch)), prefs)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { app.ui.cameraScreen(prefs) {} }
        TestSupport.click("\uFF0B")
        TestSupport.click("Porch")
        TestSupport.drawnUntil(activity.window.decorView, "Porch")
        TestSupport.click("Porch")
        TestSupport.click("\u26F6  Watch Porch full screen")
        // The wall's other squares are gone: the camera has the tab to itself.
        val full = TestSupport.drawnUntil(activity.window.decorView, "\u0000", 500)
        // Porch is drawn and the empty-square label is gone, so the wall's other squares are no
        // longer shown.
        assertTrue(full, "Porch" in full.lines() && "\uFF0B" !in full.lines())
        // Meanwhile no screensaver, auto sign-out or corner view comes over it.
        assertTrue(app.ui.CameraSetupStore.enabled.value)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("\uFF0B" in TestSupport.drawnUntil(activity.window.decorView, "\uFF0B").lines())
        assertFalse(app.ui.CameraSetupStore.enabled.value)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun afterBackFromACamerasFullScreenTheRemotesOkOpensItsSquareAgain() {
        // The walk is 9 keys: three rights, OK, down, OK, OK, Back and a final OK. It is checked
        // by waiting for the square's window to reappear.
        val prefs = porchInTheFirstSquare()
        // Right to Cameras, OK, down to Porch's square, OK, OK on its window's full screen; Back, then OK.
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        TestSupport.walkHome(prefs, "Cameras", listOf(right, right, right, ok, down, ok, ok, android.view.KeyEvent.KEYCODE_BACK, ok))
        // OK opens the square's window again (the focus had gone to the bar's Home, whose OK left the Cameras tab).
        val shown = TestSupport.waitFor("\u26F6  Watch Porch full screen", 3_000)
        // The [Cameras] line must still be drawn, so the final OK did not leave the Cameras tab.
        assertTrue(shown, "[Cameras]" in shown.lines() && "\u26F6  Watch Porch full screen" in shown.lines())
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun okOnTheRemoteWhileACameraIsFullScreenLeavesItOnScreen() {
        val prefs = porchInTheFirstSquare()
        // Right to Cameras, OK, down to Porch's square, OK, OK on its window's full screen; then OK.
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        // This is the same walk as the Back test, but without Back, so the final OK is pressed
        // while the camera is still full screen.
        val root = TestSupport.walkHome(prefs, "Cameras", listOf(right, right, right, ok, down, ok, ok, ok))
        // Porch still fills the Cameras tab (the focus had gone to the bar's Home, whose OK left the tab).
        val shown = TestSupport.drawnUntil(root, "\u0000", 500)
        // The tab is still Cameras, Porch is drawn and no empty square is shown, so full screen
        // survived the extra OK.
        assertTrue(shown, "[Cameras]" in shown.lines() && "Porch" in shown.lines() && "\uFF0B" !in shown.lines())
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
    fun aTapoLightRemovedInSettingsWithTheRemoteLeavesTheFocusOnAddALight() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // The lamp's host has nothing listening, so removing it does not depend on the light
        // answering.
        prefs.setTapoConfig(TapoConfig("anna@example.com", "pw", listOf(DeviceEntry("d1", "Desk lamp", "127.0.0.1:9"))))
        // Right to Settings, OK, down to the rows, left to the pages, down to SERVICES, OK; right, up to Desk lamp, OK; down to Remove it, OK; then OK.
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        val up = android.view.KeyEvent.KEYCODE_DPAD_UP
        // The walk is 29 keys: 12 rights, OK, down, left, 6 downs, then OK, right, up, up, OK,
        // down, OK and a final OK. ms = 500 is passed to walkHome with them.
        val root = TestSupport.walkHome(prefs, "Settings", List(12) { right } + listOf(ok, down, android.view.KeyEvent.KEYCODE_DPAD_LEFT) +
            List(6) { down } + listOf(ok, right, up, up, ok, down, ok, ok), ms = 500)
        // The lamp is gone from the stored config before the final OK's effect is checked.
        assertEquals(emptyList<Any>(), prefs.getTapoConfig().devices)
        // Add a light's form (the focus had gone to the bar's Home, whose OK left Settings).
        assertTrue(TestSupport.screen(), "Name, for example Living room" in TestSupport.drawnUntil(root, "Name, for example Living room", 3000))
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp")
    fun theSwitchesOfASixthTapoLightAndTheirCloseAreReachedWithTheRemote() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Six lamps, Lamp 1 to Lamp 6, all at the same unreachable host.
        prefs.setTapoConfig(TapoConfig("anna@example.com", "pw", (1..6).map { DeviceEntry("d$it", "Lamp $it", "127.0.0.1:9") }))
        val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        // Settings > SERVICES, the switches; then down past the six lights' twelve switches to Close, OK.
        TestSupport.walkHome(prefs, "Settings", List(12) { right } + listOf(ok, down, android.view.KeyEvent.KEYCODE_DPAD_LEFT) + List(6) { down } + ok, ms = 500)
        TestSupport.click("\uD83D\uDCA1  Turn lights on and off")
        // Fourteen downs move from the switches' first row past the twelve switches of the six
        // lamps to Close.
        repeat(14) { TestSupport.remote(down) }
        TestSupport.remote(ok)
        // After OK on Close, Lamp 6's status line must not be drawn any more.
        assertFalse(TestSupport.screen(), "Lamp 6: off" in TestSupport.screen())
    }

    /**
     * Porch saved with [password], at a stand-in taking admin/s3cret; with the remote: Cameras, Porch's square, its "Add or manage
     * cameras"; up to Porch, OK, "Sign in again or test it"; down past the password (left blank) and the video address to the test, OK.
     */
    private fun porchTestedAgainWithTheRemote(password: String, block: (android.view.View, TestSupport.StandIn, Preferences) -> Unit) {
        // Only the credentials built here are accepted. The password passed in decides whether
        // Porch's saved sign-in works.
        val login = okhttp3.Credentials.basic("admin", "s3cret")
        TestSupport.StandIn { r -> if (r.headers["authorization"] == login) 200 to "camera" else 401 to "" }.use { camera ->
            val prefs = Preferences(RuntimeEnvironment.getApplication())
            // Porch points at the StandIn's own port, so testing it again reaches this server. The
            // saved password is the one the test passes in.
            val porch = app.ui.CameraConfig("c1", "Porch", "127.0.0.1:${camera.port}", "admin", password, "${camera.url}/main.mp4", "", "")
            app.ui.CameraSetupStore.saveCameras(app.ui.CameraSetupStore.loadCameras(prefs).withCamera(porch), prefs)
            val (right, ok, down) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            // The key list has 22 keys and follows the path in the doc comment. The root view
            // walkHome returns goes to the block together with the server and Preferences.
            block(TestSupport.walkHome(prefs, "Cameras", listOf(right, right, right, ok, down, ok) + List(4) { down } + ok +
                List(4) { android.view.KeyEvent.KEYCODE_DPAD_UP } + listOf(ok, down, ok, down, down, down, ok)), camera, prefs)
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aCameraTestedAgainWithTheRemoteAndItsPasswordLeftBlankSignsInWithTheSavedOne() = porchTestedAgainWithTheRemote("s3cret") { root, _, prefs ->
        // It answers to the saved password and the manager closes (the blank one was sent: "refused the sign-in").
        val shown = TestSupport.drawnUntil(root, "\u0000", 3_000)
        // The test button is gone and the saved password is unchanged. Together these show that
        // the blank field fell back to the saved password and the form closed.
        assertTrue(shown, "Test the connection and save" !in shown && "s3cret" == app.ui.CameraSetupStore.loadCameras(prefs).cameras.single().password)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h2000dp")
    fun aCameraThatRefusesTheSignInIsTestedAgainByTheRemotesNextOk() = porchTestedAgainWithTheRemote("old") { root, camera, _ ->
        TestSupport.drawnUntil(root, "refused the sign-in", 5_000)
        // OK tests it again (the status line came above the test, which went and came anew, so the focus fell to the bar's Home).
        TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // This waits up to 1 s for the second test to run before the requests are counted.
        TestSupport.drawnUntil(root, "\u0000", 1_000)
        // Two requests to / mean the first test plus the one started by the final OK, so the OK
        // did not land elsewhere.
        assertEquals(2, camera.requests.count { it.path == "/" })
    }
}
