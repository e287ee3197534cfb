/*
 * Wraps one resource and releases it when a Compose disposable effect leaves composition, choosing
 * the release call by an integer kind given at construction. The target's runtime type must match
 * its kind, because dispose casts without checking and a mismatch throws ClassCastException. Kind
 * 5 can also be built from an effect scope and a speech recognizer.
 */
package app.ui;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import kotlin.ResultKt;
import kotlin.Unit;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.compose.ActivityResultLauncherHolder;
import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry;
import androidx.compose.ui.window.PopupLayout;
import kotlin.jvm.functions.Function0;

import android.speech.SpeechRecognizer;
import android.webkit.WebView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CleanupAction implements DisposableEffectResult {

    /**
     * Selects the branch in dispose: values 0 to 13 are handled by listed cases, and every other
     * value falls to the popup branch.
     */
    public final int kind;

    public final Object target;

    public CleanupAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // Clears the shared result callback only while it is still this same function, so
                // a newer callback registered after this one is left in place.
                if (ActivityBridge.INSTANCE.getOnResult() == ((Function0) this.target)) {
                    ActivityBridge.INSTANCE.setOnResult(null);
                    return;
                }
                return;
            case 1:
                ((AppList) this.target).release();
                return;
            case 2:
                ((BrowserCore) this.target).release();
                return;
            case 3:
                ((WebView) this.target).destroy();
                return;
            case 4:
                ((TextToSpeechHelper) this.target).shutdown();
                return;
            case 5:
                // Any Throwable from destroy is caught and wrapped in a failure value that is then
                // discarded, so this branch never propagates a recognizer error.
                try {
                    ((SpeechRecognizer) this.target).destroy();
                    return;
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                    return;
                }
            case 6:
                ((DisposableSaveableStateRegistry) this.target).dispose();
                return;
            case 7:
                ActivityResultLauncher launcher = ((ActivityResultLauncherHolder) this.target).getLauncher();
                Unit done = null;
                // A null launcher makes this branch throw IllegalStateException instead of
                // returning quietly.
                if (launcher != null) {
                    launcher.unregister();
                    done = Unit.INSTANCE;
                }
                if (done == null) {
                    throw new IllegalStateException("Launcher has not been initialized".toString());
                }
                return;
            case 8:
                ((OnBackPressedCallback) this.target).remove();
                return;
            case 9:
                ((Transition) this.target).onDisposed$animation_core_release();
                return;
            // Kinds 10, 11 and 13 are library-internal disposals of package-private library classes,
            // moved to CleanupActionLibrary.java; the libraries run their own.
            case 10:
            case 11:
                return;
            case 12:
                ((TextFieldSelectionManager) this.target).hideSelectionToolbar$foundation_release();
                return;
            case 13:
                return;
            default:
                // Covers kind 14 and any unlisted value; the popup's composition is disposed
                // before the popup itself is dismissed.
                PopupLayout popup = (PopupLayout) this.target;
                popup.disposeComposition();
                popup.dismiss();
                return;
        }
    }

    /**
     * Always produces kind 5; the effect scope is accepted but not stored.
     */
    public CleanupAction(DisposableEffectScope effectScope, SpeechRecognizer recognizer) {
        this.kind = 5;
        this.target = recognizer;
    }
}
