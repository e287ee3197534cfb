package app.ui;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.speech.SpeechRecognizer;
import android.webkit.WebView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one disposal step chosen by kind. target must have the type that kind casts to, otherwise
 * disposal throws ClassCastException.
 */
public final class CleanupAction implements DisposableEffectResult {

    public final int kind;

    public final Object target;

    public CleanupAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a() {
        switch (this.kind) {
            case 0:
                // Clears the shared callback only if it is still this one, so a newer registration
                // is not wiped.
                if (ActivityBridge.onResult == ((Function0) this.target)) {
                    ActivityBridge.onResult = null;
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
                // Failures from destroy are swallowed so disposal does not throw.
                try {
                    ((SpeechRecognizer) this.target).destroy();
                    return;
                } catch (Throwable th) {
                    a.a_2.u(th);
                    return;
                }
            case 6:
                ((androidx.compose.ui.platform.j0_2) this.target).a.invoke();
                return;
            case 7:
                X3.g_2 launcher = ((c.a_2) this.target).a;
                Unit done = null;
                if (launcher != null) {
                    launcher.c0();
                    done = Unit.INSTANCE;
                }
                // Throws IllegalStateException when the launcher field is null.
                if (done == null) {
                    throw new IllegalStateException("Launcher has not been initialized".toString());
                }
                return;
            case 8:
                // Iterating a CopyOnWriteArrayList walks a snapshot, so cancel may remove entries
                // without a ConcurrentModificationException.
                for (androidx.activity.c_2 cancellable : (CopyOnWriteArrayList<androidx.activity.c_2>) ((c.c_2) this.target).b) {
                    cancellable.cancel();
                }
                return;
            case 9:
                ((m.g0_2) this.target).f();
                return;
            case 10:
                ((r.f_2) this.target).d = null;
                return;
            case 11:
                r.j_2 tracker = (r.j_2) this.target;
                // The count is read once, and c() is then called exactly that many times.
                int count = tracker.a();
                for (int i = 0; i < count; i++) {
                    tracker.c();
                }
                return;
            case 12:
                ((w.H_2) this.target).l();
                return;
            case 13:
                z0.o_2 dialog = (z0.o_2) this.target;
                dialog.dismiss();
                dialog.g.c();
                return;
            // Handles kind 14 and any other value not listed above.
            default:
                z0.q_2 popup = (z0.q_2) this.target;
                popup.c();
                androidx.lifecycle.F_2.m(popup, null);
                popup.n.removeViewImmediate(popup);
                return;
        }
    }

    /**
     * Always uses kind 5. effectScope is not stored.
     */
    public CleanupAction(DisposableEffectScope effectScope, SpeechRecognizer recognizer) {
        this.kind = 5;
        this.target = recognizer;
    }
}
