package com.bribenex.tvlauncher

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.ServerState
import app.ui.ApiRoutes
import app.ui.AuthRequestFunction
import app.ui.NoticeCenter
import app.ui.PhoneApi
import app.ui.Preferences
import app.ui.RemoteAccessStatus
import app.ui.SaveEndpointCoroutine
import app.ui.SettingsBridge
import app.ui.StateCell
import app.ui.StepAction
import app.ui.WorkerCoroutine
import app.ui.startupTask2
import com.sun.net.httpserver.HttpServer
import fi.iki.elonen.NanoHTTPD
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The web page's status answer, the certificate request's word, phone pairing, the sync-code pass and the signed request. */
@RunWith(RobolectricTestRunner::class)
class WebStatusTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    private fun routes(prefs: Preferences) =
        ApiRoutes(context, SettingsBridge(prefs, { }, { }, StepAction.secondStep, StepAction.secondStep, StepAction.secondStep))

    private fun json(response: NanoHTTPD.Response): JSONObject =
        JSONObject(response.data.bufferedReader().readText())

    @Test
    fun certificateRequestWithoutHttpsAnswersTheStatus() = runBlocking {
        val prefs = Preferences(context)
        prefs.saveSettings(prefs.getSettings().copy(syncCode = "family-1"))
        ServerState.phonePort = 8490
        val reply = startupTask2(routes(prefs)) as NanoHTTPD.Response
        assertEquals(NanoHTTPD.Response.Status.OK, reply.status)
        val status = json(reply)
        assertEquals("Turn on secure access and set a hostname first.", RemoteAccessStatus.message)
        assertEquals(RemoteAccessStatus.message, status.getString("certificateMessage"))
        assertEquals(8490, status.getInt("phonePort"))
        assertEquals(false, status.getBoolean("https"))
        assertEquals(true, status.getBoolean("syncCode"))
    }

    @Test
    fun pairingGivesACodeThePhoneCanUseOnce() {
        ServerState.phonePort = 8491
        val info = StateCell(Preferences(context)).pairingInfo()
        assertEquals(8491, info.port)
        assertEquals(12, info.code!!.length)
        assertTrue(PhoneApi.pairingCodes.consumePendingCode(info.code!!))
        assertTrue(!PhoneApi.pairingCodes.consumePendingCode(info.code!!))
    }

    @Test
    fun syncCodePassReadsTheSavedWatchMarksBack() = runBlocking {
        val prefs = Preferences(context)
        prefs.saveSettings(prefs.getSettings().copy(syncCode = "family-1"))
        prefs.addWatchedKeys("movie:42")
        app.ui.SettingsFlows.favoriteIds.value = emptySet()
        WorkerCoroutine(prefs).invoke(this)
        assertTrue("movie:42" in app.ui.SettingsFlows.getFavoriteIds())
    }

    @Test
    fun signedRequestAndSaveOutcome() = runBlocking {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var seen = ""
        server.createContext("/save") { ex ->
            seen = ex.requestHeaders.getFirst("Authorization") + " " + ex.requestBody.bufferedReader().readText()
            val out = "saved".toByteArray()
            ex.sendResponseHeaders(200, out.size.toLong()); ex.responseBody.use { it.write(out) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/save"
            val reply = AuthRequestFunction(url, "ann", "pw", "{\"a\":1}") as Pair<*, *>
            assertEquals(200 to "saved", reply)
            assertEquals("Basic YW5uOnB3 {\"a\":1}", seen)
            val result = mutableStateOf<Any?>(null)
            val status = mutableStateOf<Any?>("Saving...")
            SaveEndpointCoroutine("tv.example", Preferences(context), { true to "Saved." }, result, status).run(this)
            assertEquals("tv.example", NoticeCenter.current.value!!.title)
            assertNull(status.value)
        } finally {
            server.stop(0)
        }
    }
}
