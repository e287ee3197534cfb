/*
 * Runs the Ask AI tab of HomeScreen2 under Robolectric and checks it from the screen and from the
 * requests a local HTTPS handler on port 443 receives. Most tests build an activity, set
 * AskSection (or HomeContent) as its content, then type, click or press remote keys through
 * TestSupport by visible label, and wait for text to be drawn. The handlers reply in each
 * provider's JSON form and refuse unknown keys with 401 or 403, so both the reply path and the
 * refused-key path run. The tests cover key entry and trimming, the conversation sent, Gemini
 * model fallback, speech, the PIN lock and where D-pad focus ends.
 */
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

/**
 * RobolectricTestRunner lets MainActivity be built, composed and drawn on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AskAiTest : ScreenTest() {
    /**
     * The key lives in a local state passed into AskSection, so setting key.value later swaps the
     * key in the same tab; the third question uses that to get a 401.
     */
    @Test
    fun withoutAKeyTheKeyDialogShowsThenTwoTurnsGoToClaudeWithTheConversationAndARefusedKeyIsTold() {
        // Claude's stand-in: a key it knows gets an answer naming the turn and the last question.
        TestSupport.StandIn(443, true) { r ->
            if (r.headers["x-api-key"] != "good-key") return@StandIn 401 to """{"type":"error","error":{"type":"authentication_error","message":"invalid x-api-key"}}"""
            // Only a request with the key it accepts reaches this point; the 401 branch returns
            // before the body is parsed.
            val turns = JSONObject(r.body).getJSONArray("messages")
            // The last message's content is read either as a plain string or as the text of its
            // first content block, since both forms are accepted here.
            val last = turns.getJSONObject(turns.length() - 1).get("content").let { if (it is JSONArray) it.getJSONObject(0).getString("text") else it as String }
            // The turn number comes from the message count: the first request holds 1 message, so
            // 1 / 2 + 1 = 1; the second holds user, assistant, user, so 3 / 2 + 1 = 2.
            200 to JSONObject().put("id", "msg_${turns.length()}").put("type", "message").put("role", "assistant")
                .put("model", JSONObject(r.body).getString("model")).put("stop_reason", "end_turn").put("stop_sequence", JSONObject.NULL)
                .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", "Turn ${turns.length() / 2 + 1}: $last?")))
                .put("usage", JSONObject().put("input_tokens", 10).put("output_tokens", 5)).toString()
        }.use { claude ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // With aiSpeak off no speech is started, so only drawn text is checked.
            val settings = Preferences(activity).getSettings().copy(aiSpeak = false)
            val key = mutableStateOf("")
            // The save callback's argument is cast to String and stored in key, which recomposes
            // AskSection with the new key.
            activity.setContent { HomeScreen2.AskSection(settings, key.value) { key.value = it as String } }
            // No key yet: the Ask AI tab is the key dialog.
            TestSupport.type("Paste or type the key", "good-key")
            // After saving, the question box replaces the key dialog, which the next line types
            // into.
            TestSupport.click("Save key")
            TestSupport.type("Ask Claude", "Is the moon far")
            TestSupport.click("Send")
            // drawnUntil waits until the text shows and returns the drawn text, whose lines later
            // assertions search.
            TestSupport.drawnUntil(activity.window.decorView, "Turn 1: Is the moon far?")
            TestSupport.type("Ask Claude", "How far")
            TestSupport.click("Send")
            val shown = TestSupport.drawnUntil(activity.window.decorView, "Turn 2: How far?")
            // The first question and its speaker label must still be on screen with the second, so
            // earlier turns stay listed.
            assertTrue(shown, listOf("You", "Is the moon far", "Claude Sonnet 5.5 (balanced)", "How far").all { it in shown.lines() })
            // The second request carries the whole conversation, after the family system prompt.
            val body = JSONObject(claude.requests.last().body)
            // The system prompt is not one of the messages: the roles alternate from the first
            // user turn, and the prompt travels in the separate system field checked next.
            assertEquals(listOf("user", "assistant", "user"), (0 until 3).map { body.getJSONArray("messages").getJSONObject(it).getString("role") })
            assertTrue(body.toString(), "family TV" in body.get("system").toString() && body.getString("model") == "claude-sonnet-5-5")
            // A key the service refuses: the question is taken back into the box and the reason shown.
            key.value = "old-key"
            TestSupport.type("Ask Claude", "Still there")
            TestSupport.click("Send")
            val refused = TestSupport.waitFor("The API key was rejected. Check it on the web page.")
            // The refused question is back in the box, and no Turn 3 reply is drawn.
            assertTrue(refused, "Still there" in refused.lines() && "Turn 3: Still there?" !in refused)
        }
    }

    /**
     * The handler accepts only the exact header Bearer sk-good, so a key stored with its spaces
     * would be refused.
     */
    @Test
    fun aKeyPastedWithSpacesIsUsedAsItIsSaved() {
        // ChatGPT's stand-in answers only the key itself, without the spaces around it.
        TestSupport.StandIn(443, true) { r ->
            if (r.headers["authorization"] != "Bearer sk-good") return@StandIn 401 to """{"error":{"message":"Incorrect API key"}}"""
            200 to JSONObject().put("choices", JSONArray().put(JSONObject().put("message", JSONObject().put("role", "assistant").put("content", "Hello there")))).toString()
        }.use {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val prefs = Preferences(activity)
            // The provider is saved before setContent because the content reads
            // prefs.getSettings() when it composes.
            prefs.saveSettings(prefs.getSettings().copy(aiSpeak = false, aiProvider = "chatgpt"))
            // The key dialog saves through the launcher's handler, as LauncherContent hands it on.
            activity.setContent { HomeScreen2.AskSection(prefs.getSettings(), activity.lastProfileId.value, app.ui.MainActivityHandler(activity, 6)) }
            TestSupport.type("Paste or type the key", " sk-good ")
            TestSupport.click("Save key")
            // The stored key has no spaces around it, so trimming happens before it is saved.
            assertEquals("sk-good", prefs.getAiApiKey())
            TestSupport.type("Ask ChatGPT", "Hello")
            TestSupport.click("Send")
            val shown = TestSupport.drawnUntil(activity.window.decorView, "Hello there")
            assertTrue(shown, "Hello there" in shown.lines())
        }
    }

    /** The Ask AI tab for [provider] with the key [key] saved, as HomeContent shows it. */
    private fun askTab(provider: String, key: String): MainActivity {
        // Each call builds a new activity with a fixed key, so trying another key takes another
        // call, as the ChatGPT test does.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val settings = Preferences(activity).getSettings().copy(aiSpeak = false, aiProvider = provider)
        activity.setContent { HomeScreen2.AskSection(settings, key) {} }
        return activity
    }

    @Test
    fun chatGptGetsTheFamilyPromptAndTheQuestionAndARefusedKeyIsTold() {
        // ChatGPT's stand-in (api.openai.com is this machine in the test run): it answers a key it knows.
        TestSupport.StandIn(443, true) { r ->
            if (r.path != "/v1/chat/completions" || r.headers["authorization"] != "Bearer sk-good") return@StandIn 401 to """{"error":{"message":"Incorrect API key"}}"""
            // In this request form the content is a plain string, read from the last message.
            val asked = JSONObject(r.body).getJSONArray("messages").let { it.getJSONObject(it.length() - 1).getString("content") }
            200 to JSONObject().put("choices", JSONArray().put(JSONObject().put("message", JSONObject().put("role", "assistant").put("content", "You asked: $asked")))).toString()
        }.use { openai ->
            val activity = askTab("chatgpt", "sk-good")
            TestSupport.type("Ask ChatGPT", "Why is the sky blue")
            TestSupport.click("Send")
            TestSupport.drawnUntil(activity.window.decorView, "You asked: Why is the sky blue")
            // single() also checks that exactly one request was made.
            val body = JSONObject(openai.requests.single().body)
            assertEquals("gpt-4o-mini", body.getString("model"))
            // Here the system prompt is the first message, ahead of the user's question.
            assertEquals(listOf("system", "user"), (0 until 2).map { body.getJSONArray("messages").getJSONObject(it).getString("role") })
            assertTrue(body.toString(), "family TV" in body.getJSONArray("messages").getJSONObject(0).getString("content"))
            // A second tab with sk-old, which the handler refuses.
            askTab("chatgpt", "sk-old")
            TestSupport.type("Ask ChatGPT", "Still there")
            TestSupport.click("Send")
            assertTrue("Still there" in TestSupport.waitFor("The API key was rejected. Check it on the web page.").lines())
        }
    }

    /**
     * The key reaches only gemini-2.0-flash-lite, so the tab must find it from the model list and
     * keep it.
     */
    @Test
    fun geminiFallsBackToAnotherFlashModelTheKeyCanReachAndKeepsUsingIt() {
        // Gemini's stand-in (generativelanguage.googleapis.com is this machine in the test run): the key can
        // reach only gemini-2.0-flash-lite among its Flash models; the others are unknown to it.
        val models = JSONArray(listOf("gemini-2.5-flash", "gemini-2.0-flash", "gemini-2.0-flash-lite", "gemini-2.0-flash-exp", "text-embedding-004").map {
            // Each model gets a one-element supportedGenerationMethods array.
            JSONObject().put("name", "models/$it").put("supportedGenerationMethods", JSONArray().put(if (it.startsWith("text")) "embedContent" else "generateContent"))
        })
        TestSupport.StandIn(443, true) { r ->
            when {
                // The key is checked first, so any request with another key gets 403 whatever its
                // path.
                r.headers["x-goog-api-key"] != "g-key" -> 403 to """{"error":{"message":"API key not valid."}}"""
                // The model list is served only for a GET of exactly this path and page size.
                r.method == "GET" && r.path == "/v1beta/models?pageSize=200" -> 200 to JSONObject().put("models", models).toString()
                // Only the lite model's generateContent answers; every other model path falls to
                // the 404 branch.
                r.path == "/v1beta/models/gemini-2.0-flash-lite:generateContent" -> {
                    val turns = JSONObject(r.body).getJSONArray("contents")
                    // The question is the first part's text of the last turn in contents.
                    val asked = turns.getJSONObject(turns.length() - 1).getJSONArray("parts").getJSONObject(0).getString("text")
                    200 to JSONObject().put("candidates", JSONArray().put(JSONObject().put("content", JSONObject().put("role", "model")
                        .put("parts", JSONArray().put(JSONObject().put("text", "Lite says: $asked")))))).toString()
                }
                else -> 404 to """{"error":{"message":"models/x is not found"}}"""
            }
        }.use { google ->
            val activity = askTab("gemini", "g-key")
            TestSupport.type("Ask Gemini", "Hello")
            TestSupport.click("Send")
            TestSupport.drawnUntil(activity.window.decorView, "Lite says: Hello")
            // The order traced: gemini-2.5-flash first (404), then the model list, then
            // gemini-2.0-flash (404), then gemini-2.0-flash-lite, which answers, so
            // gemini-2.0-flash-exp is never tried.
            assertEquals(listOf("/v1beta/models/gemini-2.5-flash:generateContent", "/v1beta/models?pageSize=200",
                "/v1beta/models/gemini-2.0-flash:generateContent", "/v1beta/models/gemini-2.0-flash-lite:generateContent"), google.requests.map { it.path })
            // The model that answered is kept for the key: the next question goes to it at once.
            TestSupport.type("Ask Gemini", "Again")
            TestSupport.click("Send")
            TestSupport.drawnUntil(activity.window.decorView, "Lite says: Again")
            // The second question goes straight to the lite model.
            assertEquals("/v1beta/models/gemini-2.0-flash-lite:generateContent", google.requests.last().path)
            // Five requests in all: the four above plus the one direct request, so the model list
            // is not fetched again.
            assertEquals(5, google.requests.size)
        }
    }

    /**
     * The handler answers every request, with no key check.
     */
    @Test
    fun withReadAnswersAloudOnTheReplyIsSpokenByTheTvsVoice() {
        TestSupport.StandIn(443, true) { _ ->
            200 to JSONObject().put("choices", JSONArray().put(JSONObject().put("message", JSONObject().put("role", "assistant").put("content", "The moon is far away.")))).toString()
        }.use {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val settings = Preferences(activity).getSettings().copy(aiSpeak = true, aiProvider = "chatgpt")
            activity.setContent { HomeScreen2.AskSection(settings, "sk-good") {} }
            TestSupport.type("Ask ChatGPT", "Is the moon far")
            TestSupport.click("Send")
            TestSupport.drawnUntil(activity.window.decorView, "The moon is far away.")
            // The TV's speech engine (Robolectric's) answers that it is ready.
            val end = System.currentTimeMillis() + 5_000
            // Polls for up to five seconds, stepping the app, until a TextToSpeech instance
            // exists.
            while (org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance() == null && System.currentTimeMillis() < end) TestSupport.step()
            TestSupport.step()
            val engine = org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance())
            // The init listener is fired by hand with SUCCESS; only then is what was spoken
            // checked.
            engine.onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
            // The drawn reply ends with a full stop but the spoken text is expected without it.
            assertEquals("The moon is far away", engine.lastSpokenText)
        }
    }

    @Test
    fun withLockAskBehindThePinTheAskTabOpensOnlyForTheMainPin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = Preferences(activity)
        // The main PIN is 2468; aiRequirePin puts the Ask AI tab behind it.
        prefs.setPin("2468")
        prefs.saveSettings(prefs.getSettings().copy(aiRequirePin = true))
        // The home as plainHome shows it, but checking the PIN as LauncherContent does with no profile.
        activity.setContent {
            // Most arguments are empty lists, no-op lambdas and nulls; prefs::verifyPin is the PIN
            // check and the saved settings carry aiRequirePin.
            HomeScreen2.HomeContent(
                emptyList<Any>(), emptyList<Any>(), emptyList<Any>(), false, prefs::verifyPin, {}, {}, prefs.getSettings(), {},
                emptyList<Any>(), {}, {}, emptyList<Any>(), {}, emptyList<Any>(), {}, "", {}, emptyList<Any>(), {}, emptyList<Any>(), {},
                null, {}, true, null, true, null, false, null, prefs.getTapoConfig(), emptyList<Any>(), {}, null, emptyList<Any>(),
                prefs, app.ui.IptvConfig("", "", ""), {}, {}, {}, {}, {}, {}, {}, {}, emptyMap<Any, Any>(), { _, _ -> }, emptyList<Any>(), { _, _ -> },
            )
        }
        TestSupport.click("Ask AI")
        TestSupport.type("PIN", "1111")
        TestSupport.click("OK")
        // A wrong PIN leaves the key dialog closed.
        assertTrue(TestSupport.screen(), "Paste or type the key" !in TestSupport.screen())
        TestSupport.type("PIN", "2468")
        TestSupport.click("OK")
        // The right PIN opens the tab, and its key dialog shows.
        assertTrue("[Ask AI]" in TestSupport.waitFor("Paste or type the key"))
    }

    @Test
    fun aKeySavedWithTheRemoteLeavesItsFocusOnTheQuestionBox() {
        // A plain ComponentActivity, so only the Home button and the tab are composed; the
        // lifecycle is driven on later.
        val controller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).create()
        val settings = Preferences(controller.get()).getSettings()
        val key = mutableStateOf("")
        // Counts presses of the Home button; it must stay at zero.
        val home = mutableStateOf(0)
        // The tab under a stand-in for the bar's Home.
        controller.get().setContent { androidx.compose.foundation.layout.Column { androidx.compose.material3.TextButton({ home.value++ }) { androidx.compose.material3.Text("Home") }; HomeScreen2.AskSection(settings, key.value) { key.value = it as String } } }
        // Started, resumed, visible and with window focus, so remote key events reach the
        // composition.
        val root = controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView
        TestSupport.drawnUntil(root, "Save key")
        TestSupport.type("Paste or type the key", "good-key")
        // Down to Save key, OK; then OK again.
        for (k in listOf(android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_CENTER)) {
            TestSupport.remote(k)
            // Waiting for a text that is not expected on screen gives the frames up to 500 ms to
            // settle between keys.
            TestSupport.drawnUntil(root, "\u0000", 500)
        }
        // The key is saved and the second OK stayed in the tab (the focus had fallen to Home, whose OK left it).
        assertEquals("good-key", key.value)
        // Zero means neither OK press reached the Home button.
        assertEquals(0, home.value)
    }

    @Test
    fun aQuestionSentWithTheRemoteLeavesItsFocusOnTheQuestionBox() {
        TestSupport.StandIn(443, true) { _ ->
            Thread.sleep(500)
            200 to JSONObject().put("choices", JSONArray().put(JSONObject().put("message", JSONObject().put("role", "assistant").put("content", "Hello there")))).toString()
        }.use { openai ->
            val controller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).create()
            val settings = Preferences(controller.get()).getSettings().copy(aiSpeak = false, aiProvider = "chatgpt")
            val home = mutableStateOf(0)
            // The tab under a stand-in for the bar's Home.
            controller.get().setContent { androidx.compose.foundation.layout.Column { androidx.compose.material3.TextButton({ home.value++ }) { androidx.compose.material3.Text("Home") }; HomeScreen2.AskSection(settings, "sk-good") {} } }
            val root = controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView
            TestSupport.drawnUntil(root, "Send")
            val (down, right, ok) = listOf(android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            // Down to the question box, right to Send, OK; the reply; then OK.
            TestSupport.remote(down)
            TestSupport.type("Ask ChatGPT", "Hello")
            for (k in listOf(right, ok)) {
                TestSupport.remote(k)
                TestSupport.drawnUntil(root, "\u0000", 300)
            }
            // Up to ten seconds for the delayed reply to be drawn.
            TestSupport.drawnUntil(root, "Hello there", 10_000)
            TestSupport.remote(ok)
            // The OK stayed in the tab (the focus had fallen to Home as Send waited, and its OK left the tab).
            assertEquals(1, openai.requests.size)
            assertEquals(0, home.value)
        }
    }
}
