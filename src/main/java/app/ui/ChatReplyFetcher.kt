/*
 * Sends a conversation of AiTurn entries plus a system prompt to Claude, ChatGPT or Gemini and
 * returns one trimmed reply string, turning service and network failures into a FetchException
 * whose message is meant for the viewer. Claude goes through the Anthropic SDK with a client kept
 * per key in GeminiClient.cachedSession, and ChatGPT is a plain JSON POST over HttpURLConnection.
 * For Gemini, each attempt is handed to GeminiClient.askGemini, which returns null on failure and
 * can leave text in a shared clue holder that steers the retry and the final error. Every call
 * blocks, and Gemini also sleeps, so this must run off the UI thread.
 */
package app.ui

import com.anthropic.client.okhttp.AnthropicOkHttpClient
import com.anthropic.errors.AnthropicServiceException
import com.anthropic.models.messages.MessageCreateParams
import com.anthropic.models.messages.OutputConfig
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the conversation to the chosen provider and returns the reply text.
 * For Gemini it falls back to up to four other Flash models the key can reach.
 */
internal fun fetchChatReply(
    model: String,
    provider: ChatProvider,
    key: String,
    messages: List<AiTurn>,
    system: String,
    maxTokens: Int,
): String {
    // A blank model string falls back to the provider's default, so an empty setting still sends a
    // valid model name.
    val chosen = model.ifBlank { provider.defaultModel }
    return when (provider) {
        ChatProvider.Claude -> {
            // The cache holds a key-to-client pair; a call with a different key builds a new
            // client and overwrites the pair, so only the most recent key is kept.
            val cached = GeminiClient.cachedSession
                ?.takeIf { it.first == key }
                ?.second
            // Reuse one client for every message on the same key.
            val client = cached ?: AnthropicOkHttpClient
                .builder()
                .apiKey(key)
                .build()
                .also { GeminiClient.cachedSession = key to it }
            val params = MessageCreateParams
                .builder()
                .model(chosen)
                .maxTokens(maxTokens.toLong())
                .system(system)
                .outputConfig(
                    OutputConfig
                        .builder()
                        .effort(OutputConfig.Effort.LOW)
                        .build(),
                )
            // Turns are added in list order, and fromUser picks the role; the system prompt is
            // passed separately above rather than as a turn.
            for (turn in messages) {
                if (turn.fromUser) {
                    params.addUserMessage(turn.text)
                } else {
                    params.addAssistantMessage(turn.text)
                }
            }
            try {
                val text = client
                    .messages()
                    .create(params.build())
                    .content()
                    .joinToString(separator = " ") { block ->
                        block.text().map { it.text() }.orElse("")
                    }.trim()
                // A reply with no text at all is reported as an error rather than returned as an
                // empty string.
                if (text.isBlank()) throw FetchException("Claude sent back no text.")
                text
            } catch (e: AnthropicServiceException) {
                throw FetchException(
                    when (e.statusCode()) {
                        401, 403 -> "The API key was rejected. Check it on the web page."
                        404 -> "That model name isn't available to this key."
                        429 -> "Too many requests just now. Try again in a moment."
                        400 -> "The service refused the request. Check the API key and the model name on the web page."
                        in 500..599 -> "The service is busy. Try again in a moment."
                        else -> "The service replied with an error (${e.statusCode()})."
                    },
                )
            } catch (e: FetchException) {
                // Rethrown as is, so the catch-all below doesn't replace the specific message with
                // the generic connection one.
                throw e
            } catch (e: Exception) {
                throw FetchException("Couldn't reach Claude. Is the TV online?")
            }
        }

        ChatProvider.ChatGPT -> {
            // The system prompt travels as the first message, followed by the turns in order, each
            // mapped to the user or assistant role.
            val body = JSONArray().put(
                JSONObject().put("role", "system").put("content", system),
            )
            for (turn in messages) {
                body.put(
                    JSONObject()
                        .put("role", if (turn.fromUser) "user" else "assistant")
                        .put("content", turn.text),
                )
            }
            val connection = URL("https://api.openai.com/v1/chat/completions")
                .openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                // Timeouts are in milliseconds: 15 s to connect and 60 s to wait for the reply
                // body.
                connectTimeout = 15_000
                readTimeout = 60_000
                doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Authorization", "Bearer $key")
            }
            try {
                val payload = JSONObject()
                    .put("model", chosen)
                    .put("messages", body)
                // Writing the body and then reading responseCode sends the request; the body is
                // UTF-8 JSON.
                connection.outputStream.use { it.write(payload.toString().toByteArray()) }
                // Only 200 counts as success; every other code becomes one of the messages below.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw FetchException(
                        when (connection.responseCode) {
                            401, 403 -> "The API key was rejected. Check it on the web page."
                            404 -> "That model name isn't available to this key."
                            429 -> "Too many requests just now. Try again in a moment."
                            400 -> "The service refused the request. Check the API key and the model name on the web page."
                            in 500..599 -> "The service is busy. Try again in a moment."
                            else -> "The service replied with an error (${connection.responseCode})."
                        },
                    )
                }
                // Reads choices[0].message.content. A body missing these fields throws
                // JSONException, which the generic catch reports as a connection failure.
                val reply = connection.inputStream
                    .bufferedReader()
                    .readText()
                    .let { JSONObject(it) }
                    .getJSONArray("choices")
                    .getJSONObject(0)
                    .getJSONObject("message")
                    .optString("content")
                    .trim()
                // ifBlank either throws or yields the reply, which becomes the value of this
                // branch.
                reply.ifBlank { throw FetchException("ChatGPT sent back no text.") }
            } catch (e: FetchException) {
                throw e
            } catch (e: Exception) {
                throw FetchException("Couldn't reach ChatGPT. Is the TV online?")
            } finally {
                // Runs on success and on every thrown path, so the connection is always released.
                connection.disconnect()
            }
        }

        ChatProvider.Gemini -> {
            // Use the model remembered for this key, if there is one.
            val rememberedModel = GeminiClient.lastSession
                ?.takeIf { it.first == key }
                ?.second
            // A model remembered for this key takes priority over the requested one.
            val chosenModel = rememberedModel ?: chosen
            // A mutable holder that askGemini can write into; the code treats a non-empty value as
            // a sign that the service was busy.
            val clue = Ref.ObjectRef<String>().also { it.element = "" }
            val answered = GeminiClient.askGemini(key, messages, system, maxTokens, clue, chosenModel)
            // This return leaves fetchChatReply itself, skipping the retry and the model
            // discovery.
            if (answered != null) return answered
            // Busy? One re-try before looking for another model.
            if (clue.element.isNotEmpty()) {
                // Blocks the calling thread for 1.5 s before retrying the same model once.
                Thread.sleep(1500)
                GeminiClient.askGemini(key, messages, system, maxTokens, clue, chosenModel)
                    ?.let { return it }
            }
            // Ask the service which chat models the key can reach.
            val list = URL("https://generativelanguage.googleapis.com/v1beta/models?pageSize=200")
                .openConnection() as HttpURLConnection
            list.apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                // The key goes in a header. The lookup requests a single page of up to 200 models.
                setRequestProperty("x-goog-api-key", key)
            }
            val discovered: List<String> = try {
                // A failed lookup gives an empty list, so no fallback models are tried and the
                // code goes straight to the final error.
                if (list.responseCode != HttpURLConnection.HTTP_OK) {
                    emptyList()
                } else {
                    val text = list.inputStream
                        .bufferedReader()
                        .readText()
                    val models = JSONObject(text).optJSONArray("models")
                        ?: JSONArray()
                    buildList {
                        for (i in 0 until models.length()) {
                            val entry = models.getJSONObject(i)
                            // Entries without a method list are skipped. Only models whose methods
                            // include generateContent are kept.
                            val actions = entry.optJSONArray("supportedGenerationMethods") ?: continue
                            val speaks = (0 until actions.length()).any {
                                actions.getString(it) == "generateContent"
                            }
                            // Stripping "models/" makes the ids comparable with chosenModel in the
                            // filter below.
                            if (speaks) add(entry.getString("name").removePrefix("models/"))
                        }
                    }
                }
            } catch (_: Exception) {
                // The lookup is only a fallback; if it fails, there is no other model to try.
                emptyList()
            } finally {
                list.disconnect()
            }
            // Plain Flash models first, then Flash-Lite, then any other Gemini Flash
            // model the key can see; at most four, leaving out the one already tried.
            val flash = Regex("gemini-\\d+(\\.\\d+)?-flash")
            // matches needs the whole string to fit, so the flash pattern never matches a
            // -flash-lite id and the first two lists never overlap.
            val lite = Regex("gemini-\\d+(\\.\\d+)?-flash-lite")
            // Ids containing any of these words are left out of the third, catch-all group.
            val flags = listOf("image", "tts", "live", "exp", "thinking", "audio", "preview")
            val candidates = buildList {
                // Each group is ordered by GeminiClient.geminiVersion, highest first.
                addAll(discovered.filter { flash.matches(it) }.sortedByDescending { GeminiClient.geminiVersion(it) })
                addAll(discovered.filter { lite.matches(it) }.sortedByDescending { GeminiClient.geminiVersion(it) })
                addAll(
                    discovered.filter {
                        it.startsWith("gemini") &&
                            it.contains("flash") &&
                            flags.none { flag -> it.contains(flag) }
                    },
                )
            }.distinct().filter { it != chosenModel }.take(4)
            // The first candidate that answers ends the function. Each attempt can update clue,
            // which then decides the message thrown below.
            for (id in candidates) {
                GeminiClient.askGemini(key, messages, system, maxTokens, clue, id)
                    ?.let { return it }
            }
            throw FetchException(
                if (clue.element.isNotEmpty()) {
                    "Google's Gemini is very busy right now. Try again in a minute."
                } else {
                    "No Gemini chat model is available to this key. " +
                        "Check it was made at aistudio.google.com/apikey."
                },
            )
        }
    }
}
