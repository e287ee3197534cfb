/*
 * Listens for one spoken phrase and reports it through shared Compose states. invoke checks
 * availability and permission, resets [status] and [heard], then creates a recognizer and suspends
 * until a listener callback calls finish. The callbacks write [status] and [heard] directly, so
 * the sheet follows each stage. The listener is set before listening starts, and the recognizer is
 * released in every outcome.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.runtime.MutableState
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The voice sheet's listening effect: without a recognizer the sheet turns to typing
 * (Unavailable); with the microphone allowed it listens once, shows partial words in [heard] and
 * ends with Heard (the best transcription in [heard]) or NoMatch. The recognizer is destroyed when
 * the listening ends or the effect is cancelled.
 */
class StartListening(
    private val recognitionAvailable: Boolean,
    private val context: Context,
    private val status: MutableState<VoiceState>,
    private val micGranted: MutableState<Boolean>,
    private val heard: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Returns only after the recognizer reports a result or an error, or after the effect's
     * coroutine is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (!recognitionAvailable) {
            status.value = VoiceState.Unavailable
            return
        }
        // The permission answer restarts this effect (micGranted is one of its keys).
        if (!micGranted.value) return
        // Starting holds until onReadyForSpeech switches to Listening; clearing heard keeps an
        // earlier phrase from showing.
        status.value = VoiceState.Starting
        heard.value = ""
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        try {
            // Cancellation throws out of this suspension, so the finally block still destroys the
            // recognizer.
            suspendCancellableCoroutine { cont ->
                fun finish(state: VoiceState) {
                    status.value = state
                    // Only the first finishing callback resumes the coroutine; a later one just
                    // overwrites status.
                    if (cont.isActive) cont.resume(Unit)
                }
                recognizer.setRecognitionListener(object : RecognitionListener {
                    override fun onReadyForSpeech(params: Bundle?) { status.value = VoiceState.Listening }
                    override fun onBeginningOfSpeech() {}
                    override fun onRmsChanged(rmsdB: Float) {}
                    override fun onBufferReceived(buffer: ByteArray?) {}
                    override fun onEndOfSpeech() {}
                    override fun onError(error: Int) {
                        // ERROR_SPEECH_TIMEOUT (nothing said) reads as NoMatch, like no match; any
                        // code not named here becomes Unavailable.
                        finish(
                            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) VoiceState.NoMatch
                            else if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) VoiceState.NoPermission
                            else VoiceState.Unavailable
                        )
                    }
                    override fun onResults(results: Bundle?) {
                        // The first non-blank candidate wins; with none, the result is NoMatch and
                        // heard keeps the last partial words.
                        val best = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull { it.isNotBlank() }
                        if (best != null) heard.value = best
                        finish(if (best != null) VoiceState.Heard else VoiceState.NoMatch)
                    }
                    override fun onPartialResults(partialResults: Bundle?) {
                        // Each partial overwrites heard unfiltered, so the text shown can shrink
                        // or change between calls.
                        partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let { heard.value = it }
                    }
                    override fun onEvent(eventType: Int, params: Bundle?) {}
                })
                // EXTRA_PARTIAL_RESULTS is what makes onPartialResults fire.
                recognizer.startListening(VoiceSearch.voiceSearchIntent().putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true))
            }
        } finally {
            recognizer.destroy()
        }
    }
}
