/*
 * Keeps the talk setting in preferences and pairs it with talkVersion. Composables that call
 * isTalkEnabled read the counter, so they recompose after setTalkEnabled bumps it.
 * voiceSearchIntent builds a free-form speech recognition request in British English that asks for
 * up to five results.
 */
package app.ui

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.runtime.mutableStateOf

object VoiceSearch {
    /** Bumped by [setTalkEnabled]; reading it lets composables observe the change. */
    val talkVersion = mutableStateOf(0)

    fun isTalkEnabled(prefs: Preferences): Boolean {
        talkVersion.value // read only to observe changes
        return prefs.getStringOrEmpty("talk") == "1"
    }

    fun setTalkEnabled(prefs: Preferences, on: Boolean) {
        // Turning talk off stores a value other than "1", so isTalkEnabled then reads false.
        prefs.saveString("talk", if (on) "1" else "")
        talkVersion.value = talkVersion.value + 1
    }

    /**
     * Builds a new intent on each call, so callers can launch it without affecting later requests.
     */
    fun voiceSearchIntent(): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB")
        .putExtra(RecognizerIntent.EXTRA_PROMPT, "Tell Controly what you want")
        .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
}
