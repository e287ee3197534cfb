/*
 * Watches text-to-speech progress. When the last chunk of a passage finishes or fails, it posts an
 * AudioFocusListener task with the passage's generation number to the helper's handler. Only
 * onDone does work, and onError forwards to it.
 */
package app.ui;

import android.speech.tts.UtteranceProgressListener;
import kotlin.text.StringsKt;

public final class SpeechListener extends UtteranceProgressListener {

    public final TextToSpeechHelper service;

    public SpeechListener(TextToSpeechHelper textToSpeechHelper) {
        this.service = textToSpeechHelper;
    }

    /**
     * Start events are ignored.
     */
    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String string) {
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String string) {
        // A failed utterance is treated like a finished one, so a failed last chunk still triggers
        // the follow-up.
        onDone(string);
    }

    // Utterance ids ending in "_last" start with the passage's generation ("3_1_last"), which is posted back.
    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String string) {
        // Null ids and ids without the suffix are ignored, and the suffix check is case-sensitive.
        if (string == null || !StringsKt.endsWith(string, "_last", false)) {
            return;
        }
        // A prefix that is not a whole number, as in "a_last", yields null, and nothing is posted.
        Integer intOrNull = StringsKt.toIntOrNull(StringsKt.substringBefore(string, '_', string));
        if (intOrNull != null) {
            int iIntValue = intOrNull;
            TextToSpeechHelper textToSpeechHelper = this.service;
            // Posting runs the follow-up on the handler's thread instead of the thread that
            // delivered this callback.
            textToSpeechHelper.getHandler().post(new AudioFocusListener(textToSpeechHelper, iIntValue, 0));
        }
    }
}
