package com.bribenex.tvlauncher

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.HomeScreen2
import app.ui.Preferences
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AskAiTest : ScreenTest() {
    @Test
    fun withoutAKeyTheKeyDialogShowsThenTwoTurnsGoToClaudeWithTheConversationAndARefusedKeyIsTold() {
        // Claude's stand-in: a key it knows gets an answer naming the turn and the last question.
        TestSupport.StandIn(443, true) { r ->
            if (r.headers["x-api-key"] != "good-key") return@StandIn 401 to """{"type":"error","error":{"type":"authentication_error","message":"invalid x-api-key"}}"""
            val turns = JSONObject(r.body).getJSONArray("messages")
            val last = turns.getJSONObject(turns.length() - 1).get("content").let { if (it is JSONArray) it.getJSONObject(0).getString("text") else it as String }
            200 to JSONObject().put("id", "msg_${turns.length()}").put("type", "message").put("role", "assistant")
                .put("model", JSONObject(r.body).getString("model")).put("stop_reason", "end_turn").put("stop_sequence", JSONObject.NULL)
                .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", "Turn ${turns.length() / 2 + 1}: $last?")))
                .put("usage", JSONObject().put("input_tokens", 10).put("output_tokens", 5)).toString()
        }.use { claude ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val settings = Preferences(activity).getSettings().copy(aiSpeak = false)
            val key = mutableStateOf("")
            activity.setContent { HomeScreen2.AskSection(settings, key.value) { key.value = it as String } }
            // No key yet: the Ask AI tab is the key dialog.
            TestSupport.type("Paste or type the key", "good-key")
            TestSupport.click("Save key")
            TestSupport.type("Ask Claude", "Is the moon far")
            TestSupport.click("Send")
            TestSupport.drawnUntil(activity.window.decorView, "Turn 1: Is the moon far?")
            TestSupport.type("Ask Claude", "How far")
            TestSupport.click("Send")
            val shown = TestSupport.drawnUntil(activity.window.decorView, "Turn 2: How far?")
            assertTrue(shown, listOf("You", "Is the moon far", "Claude Sonnet 5.5 (balanced)", "How far").all { it in shown.lines() })
            // The second request carries the whole conversation, after the family system prompt.
            val body = JSONObject(claude.requests.last().body)
            assertEquals(listOf("user", "assistant", "user"), (0 until 3).map { body.getJSONArray("messages").getJSONObject(it).getString("role") })
            assertTrue(body.toString(), "family TV" in body.get("system").toString() && body.getString("model") == "claude-sonnet-5-5")
            // A key the service refuses: the question is taken back into the box and the reason shown.
            key.value = "old-key"
            TestSupport.type("Ask Claude", "Still there")
            TestSupport.click("Send")
            val refused = TestSupport.waitFor("The API key was rejected. Check it on the web page.")
            assertTrue(refused, "Still there" in refused.lines() && "Turn 3: Still there?" !in refused)
        }
    }
}
