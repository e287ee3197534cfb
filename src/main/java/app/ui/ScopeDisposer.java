/*
 * Undoes a Compose effect when it leaves composition, with the work chosen by kind. Kind 0
 * decrements ThrottleStateB.requestCounter only while the Boolean state is true; any other kind
 * shuts down the TextToSpeechHelper held in the state, and does nothing when the state holds null.
 */
package app.ui;

public final class ScopeDisposer implements androidx.compose.runtime.DisposableEffectResult {
    public final int kind;
    public final androidx.compose.runtime.MutableState state;

    public ScopeDisposer(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    ThrottleStateB.requestCounter.decrementAndGet();
                    return;
                }
                return;
            default:
                TextToSpeechHelper textToSpeechHelper = (TextToSpeechHelper) this.state.getValue();
                if (textToSpeechHelper != null) {
                    textToSpeechHelper.shutdown();
                    return;
                }
                return;
        }
    }
}
