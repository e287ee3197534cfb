/*
 * Sends a conversation to a model's generateContent endpoint and returns the joined reply text.
 * askGemini wraps postToGemini and turns its two status-specific exceptions into a null result.
 * After each successful call it records the key and model in lastSession. geminiVersion separately
 * reads a numeric version out of a model name.
 */
package app.ui

import com.anthropic.client.AnthropicClient
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

// Calls the Gemini API: POST to generativelanguage.googleapis.com via java.net.HttpURLConnection with the key in the
// x-goog-api-key header. Throws FetchException with a short, plain-English message on a network or HTTP error so the UI can show why.
object GeminiClient {
    var cachedSession: Pair<String, AnthropicClient>? = null

    // Key and model of the last request that got a reply.
    var lastSession: Pair<String, String>? = null

    // Version number from a "gemini-<ver>" model name, or 0.0 when there is none.
    fun geminiVersion(input: String): Double {
        // find takes the first match. "gemini-2.5-flash" yields "2.5" and so 2.5, while
        // "gemini-pro" has no digits after the dash and gives 0.0.
        val match = Regex("gemini-(\\d+(?:\\.\\d+)?)").find(input, 0)
        return match?.groupValues?.get(1)?.toDoubleOrNull() ?: 0.0
    }

    /**
     * Returns null when the model is unknown or the service is busy. Only the busy case writes
     * errorOut, and any FetchException propagates.
     */
    fun askGemini(key: String, turns: List<AiTurn>, system: String, maxTokens: Int, errorOut: Ref.ObjectRef<String>, model: String): String? {
        var reply: String? = null
        try {
            val text = postToGemini(model, key, turns, system, maxTokens)
            // This is reached only after postToGemini returns, so a failed call leaves the
            // previous pair in place.
            lastSession = Pair(key, model)
            reply = text
        } catch (e: ModelNotFoundException) {
            // An unknown model just yields no reply.
        } catch (e: ServiceBusyException) {
            errorOut.element = e.detail
        }
        return reply
    }

    fun postToGemini(model: String, key: String, turns: List<AiTurn>, system: String, maxTokens: Int): String {
        val array = JSONArray()
        // Each turn becomes one content entry, kept in list order. fromUser maps to role "user"
        // and anything else to "model".
        for (turn in turns) array.put(JSONObject().put("role", if (turn.fromUser) "user" else "model").put("parts", JSONArray().put(JSONObject().put("text", turn.text))))
        // maxOutputTokens never goes below 1024: asking for 300 sends 1024, while 4000 sends 4000.
        // Every request also sends a thinkingBudget of 0.
        val body = JSONObject()
            .put("contents", array)
            .put("systemInstruction", JSONObject().put("parts", JSONArray().put(JSONObject().put("text", system))))
            .put("generationConfig", JSONObject().put("maxOutputTokens", maxOf(1024, maxTokens))
                    .put("thinkingConfig", JSONObject().put("thinkingBudget", 0)))
        val endpoint = "https://generativelanguage.googleapis.com/v1beta/models/" + model + ":generateContent"
        val connection = URL(endpoint).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // Connecting may take up to 15 s and each read up to 60 s. A timeout is an IOException and
        // so becomes a FetchException below.
        connection.connectTimeout = 15000
        connection.readTimeout = 60000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("x-goog-api-key", key)
        try {
            // The body is written and its stream closed before responseCode is read, and reading
            // responseCode is what completes the exchange.
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            // 404, 500 and 503 leave as their own exception types, which askGemini catches instead
            // of passing on a FetchException.
            if (code == 404) throw ModelNotFoundException()
            if (code == 500 || code == 503) throw ServiceBusyException()
            if (code != 200) {
                // Any failure while reading error.message gives null, such as a missing error
                // stream, a non-JSON body or an absent field. The fixed per-status text is then
                // used instead.
                val serverMessage = runCatching {
                    val raw = connection.errorStream.bufferedReader(Charsets.UTF_8).readText()
                    JSONObject(raw).getJSONObject("error").getString("message")
                }.getOrNull()
                // A message from the server replaces the fixed text, cut to 160 characters and
                // prefixed.
                val message = if (serverMessage == null) {
                    when {
                        code == 400 -> "The service refused the request. Check the API key and the model name on the web page."
                        code == 401 || code == 403 -> "The API key was rejected. Check it on the web page."
                        code == 404 -> "That model name isn't available to this key."
                        code == 429 -> "Too many requests just now. Try again in a moment."
                        code in 500..599 -> "The service is busy. Try again in a moment."
                        else -> "The service replied with an error ($code)."
                    }
                } else {
                    "Google says: " + serverMessage.take(160)
                }
                throw FetchException(message)
            }
            val raw = connection.inputStream.bufferedReader(Charsets.UTF_8).readText()
            val response = JSONObject(raw)
            // Only the first candidate is read. Its parts' texts are joined with single spaces and
            // trimmed, and a part without text adds an empty string.
            val parts = response.optJSONArray("candidates")?.optJSONObject(0)?.optJSONObject("content")
                ?.optJSONArray("parts")
            var text = parts?.let { array ->
                (0 until array.length()).joinToString(" ") { array.optJSONObject(it)?.optString("text").orEmpty() }.trim()
            }
            if (text == null) text = ""
            if (text.isBlank()) {
                // Say why the reply was empty when the service tells us.
                val reason = response.optJSONObject("promptFeedback")?.optString("blockReason")?.takeIf { !it.isBlank() }
                    ?: response.optJSONArray("candidates")?.optJSONObject(0)?.optString("finishReason")?.takeIf { !it.isBlank() }
                val suffix = reason?.let { " ($it)." } ?: "."
                throw FetchException("Gemini sent back no text$suffix")
            }
            return text
        } catch (t: FetchException) {
            // The three own exception types are rethrown unchanged so the broader handlers below
            // don't wrap them again.
            throw t
        } catch (t: ModelNotFoundException) {
            throw t
        } catch (t: ServiceBusyException) {
            throw t
        } catch (t: IOException) {
            // Shows only the exception's class name and the first 80 characters of its message.
            throw FetchException("Couldn't reach Gemini (${t.javaClass.simpleName}: ${t.message?.take(80)}). Is the TV online?")
        } catch (t: Exception) {
            // Catches anything else, such as a JSONException from a malformed success body, and
            // reports only its class name.
            throw FetchException("Gemini's reply was not what was expected (${t.javaClass.simpleName}).")
        } finally {
            // Runs on every path, whether the call returns or throws.
            connection.disconnect()
        }
    }
}
