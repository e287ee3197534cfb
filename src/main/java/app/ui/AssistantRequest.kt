/*
 * Sends the kept conversation to the configured chat provider on the IO dispatcher and writes the
 * result back into Compose state. On success the reply is appended as an AiTurn flagged false, the
 * offline message is cleared and the reply may be spoken. On a FetchException the last kept turn
 * is dropped and the exception message is stored. The loading flag is cleared in every outcome.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun assistantRequest(
    config: AiConfig,
    kept: ArrayList<AiTurn>,
    speakReplies: State<Boolean>,
    voice: TextToSpeechManager,
    friendlyError: String,
    messages: MutableState<List<AiTurn>>,
    loading: MutableState<Boolean>,
    noInternet: MutableState<String?>,
    lastPrompt: MutableState<String?>,
) {
    try {
        // Only the network call runs on Dispatchers.IO; the state writes after it run back on the
        // caller's dispatcher.
        val reply: String = withContext(Dispatchers.IO) {
            fetchChatReply(
                provider = config.provider,
                model = config.model,
                key = config.apiKey,
                messages = kept,
                system = "You are a friendly voice assistant on a family TV. Your answer will be read aloud, so keep it short (under 80 words), use plain sentences with no lists, markdown or emoji, and keep everything suitable for all ages.",
                maxTokens = 600,
            )
        }
        // Builds a new list rather than mutating kept, so the state sees a changed value.
        messages.value = kept + AiTurn(false, reply)
        noInternet.value = null
        // Reads the setting when the reply arrives, so toggling it during the request takes
        // effect.
        if (speakReplies.value) voice.speak(reply)
    } catch (e: FetchException) {
        // Drop the pending turn and restore the prompt so it can be sent again
        messages.value = kept.dropLast(1)
        lastPrompt.value = friendlyError
        noInternet.value = e.message
    } finally {
        // Runs on success, on FetchException and on any other exception, which still propagates to
        // the caller.
        loading.value = false
    }
}
