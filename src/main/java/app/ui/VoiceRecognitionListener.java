/*
 * Connects an Android speech recognizer's callbacks to Compose state: status text for the user, a
 * listening flag, and a result callback. Ready, partial and error events rewrite the status text;
 * end of speech, errors and final results clear the listening flag; a non-blank final result goes
 * to the callback held in onResult.
 */
package app.ui;

import android.os.Bundle;
import android.speech.RecognitionListener;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class VoiceRecognitionListener implements RecognitionListener {
    public final MutableState statusText;
    public final MutableState listening;
    /**
     * Read on each final result, so replacing the function in this state takes effect without
     * recreating the listener.
     */
    public final State onResult;

    public VoiceRecognitionListener(MutableState statusText, MutableState listening, MutableState onResult) {
        this.statusText = statusText;
        this.listening = listening;
        this.onResult = onResult;
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
        this.statusText.setValue("Listening...");
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onRmsChanged(float f) {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        this.listening.setValue(Boolean.FALSE);
    }

    @Override
    public final void onError(int i) {
        String message;
        // Listening is turned off before the message is chosen; any other code, say 3, shows
        // "Voice isn't working on this TV (error 3). You can type instead."
        this.listening.setValue(Boolean.FALSE);
        MutableState status = this.statusText;
        // 6 and 7 are the recognizer's timeout and no-match errors
        if (i != 6 && i != 7) {
            message = "Voice isn't working on this TV (error " + i + "). You can type instead.";
        } else {
            message = "Didn't catch that. Try again.";
        }
        status.setValue(message);
    }

    @Override
    public final void onResults(Bundle bundle) {
        ArrayList stringArrayList;
        this.listening.setValue(Boolean.FALSE);
        String str = null;
        if (bundle != null && (stringArrayList = bundle.getStringArrayList("results_recognition")) != null) {
            // Only the first candidate is used; further alternatives in the list are ignored.
            str = (String) CollectionsKt.firstOrNull(stringArrayList);
        }
        // A missing bundle or list, a null pick, or a pick rejected by isBlank shows the retry
        // prompt instead of calling onResult.
        if (str == null || StringsKt.isBlank(str)) {
            this.statusText.setValue("Didn't catch that. Try again.");
        } else {
            ((Function1) this.onResult.getValue()).invoke(str);
        }
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        ArrayList stringArrayList;
        String str;
        // Partial text is shown even when blank, and the listening flag is left unchanged here.
        if (bundle != null && (stringArrayList = bundle.getStringArrayList("results_recognition")) != null && (str = (String) CollectionsKt.firstOrNull(stringArrayList)) != null) {
            this.statusText.setValue("Heard: ".concat(str));
        }
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
    }
}
