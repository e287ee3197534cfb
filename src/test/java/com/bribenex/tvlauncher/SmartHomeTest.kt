package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.CinemaChoice
import app.ui.CinemaLights
import app.ui.HaConfig
import app.ui.HaConfigStore
import app.ui.HaPick
import app.ui.LightsActionHandler
import app.ui.Preferences
import app.ui.requestListScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmartHomeTest : ScreenTest() {
    @Test
    fun cinemaLightingDimsOnlyTheBrightChosenLightsOnHomeAssistantAndBringsThemBack() {
        val states = """[
            {"entity_id":"light.sofa","state":"on","attributes":{"friendly_name":"Sofa","brightness":204,"supported_color_modes":["brightness"]}},
            {"entity_id":"light.hall","state":"on","attributes":{"friendly_name":"Hall","brightness":13,"supported_color_modes":["brightness"]}},
            {"entity_id":"light.desk","state":"off","attributes":{"friendly_name":"Desk","supported_color_modes":["brightness"]}}]"""
        TestSupport.StandIn { r -> if (r.headers["authorization"] != "Bearer tok") 401 to "" else if (r.method == "GET") 200 to states else 200 to "[]" }.use { ha ->
            val prefs = Preferences(RuntimeEnvironment.getApplication())
            HaConfigStore.save(prefs, HaConfig(ha.url, "tok", listOf(HaPick("light.sofa", "Sofa"), HaPick("light.hall", "Hall"), HaPick("light.desk", "Desk"))))
            CinemaLights.save(prefs, CinemaChoice(setOf("ha:light.sofa", "ha:light.hall", "ha:light.desk"), 20, 5))
            val status = mutableStateOf<Any?>(null)

            // Settings > Cinema lighting > Try it now.
            LightsActionHandler(prefs, status, 3).invoke()
            val end = System.currentTimeMillis() + 15_000
            while (status.value == "Asking the lights..." && System.currentTimeMillis() < end) TestSupport.step()
            assertEquals("Sofa dimmed to 20%. Hall is already at 5%. Desk is off, so it was left off.", status.value)
            val posts = { ha.requests.filter { it.method == "POST" }.map { it.path to JSONObject(it.body).toString() } }
            assertEquals(listOf("/api/services/light/turn_on" to """{"entity_id":"light.sofa","brightness_pct":20}"""), posts())

            CinemaLights.cancel()
            while (posts().size < 2 && System.currentTimeMillis() < end) TestSupport.step()
            assertEquals("/api/services/light/turn_on" to """{"entity_id":"light.sofa","brightness_pct":80}""", posts().last())
        }
    }

    @Test
    fun homeButtonIsTestedAgainstItsAddressAndSaved() {
        TestSupport.StandIn { r -> if (r.path == "/api/garage/toggle") 200 to "ok" else 404 to "" }.use { garage ->
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // Settings > Home buttons.
            activity.setContent { requestListScreen {} }
            TestSupport.click("Add")
            TestSupport.type("Name, e.g. Garage door", "Garage")
            TestSupport.type("Web address, starting http:// or https://", "${garage.url}/api/garage/toggle")
            TestSupport.click("Method")
            TestSupport.type("Body to send (JSON if it starts with { or [)", """{"door":1}""")
            TestSupport.click("Test")
            assertEquals("Garage: done", TestSupport.waitFor("Garage: done").lines().first { it.startsWith("Garage:") })
            val call = garage.requests.single()
            assertEquals(listOf("POST", """{"door":1}""", "application/json"), listOf(call.method, call.body, call.headers["content-type"]))

            TestSupport.click("Save")
            val saved = Preferences(activity).getHomeButtons().single()
            assertEquals(listOf("Garage", "${garage.url}/api/garage/toggle", "POST"), listOf(saved.name, saved.url, saved.method))
        }
    }
}
