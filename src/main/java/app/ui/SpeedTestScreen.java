/*
 * Renders the internet speed test option card and holds an OkHttp client with its own timeouts.
 * SpeedTestContent remembers a coroutine scope tied to the composition, a running flag and a
 * status string, then hands all three to a UsbSearchAction as the card's action, while the card
 * shows the status text under its title.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.internal.ContextScope;
import okhttp3.OkHttpClient;

public abstract class SpeedTestScreen {

    public static final OkHttpClient speedTestClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Timeouts: 8 s to connect, 15 s per read and 30 s per write, the longest of the three.
        builder.connectTimeout(8L, unit);
        builder.readTimeout(15L, unit);
        builder.writeTimeout(30L, unit);
        speedTestClient = new OkHttpClient(builder);
    }

    public static final void SpeedTestContent(Composer composer, int i) {
        composer.startRestartGroup(552093666);
        // Work is skipped only when the changed-flags argument is 0 and the composer allows
        // skipping; otherwise the remembered values are read or created.
        if (i != 0 || !composer.getSkipping()) {
            composer.startReplaceableGroup(773894976);
            composer.startReplaceableGroup(-492369756);
            Object remembered = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            Object scopeHolder = remembered;
            if (remembered == empty) {
                // The scope is created once for this slot and wrapped in a canceller, so its
                // coroutines are cancelled when this content leaves composition.
                scopeHolder = new CompositionScopedCoroutineScopeCanceller(EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer));
                composer.updateRememberedValue(scopeHolder);
            }
            composer.endReplaceableGroup();
            CoroutineScope coroutineScope = ((CompositionScopedCoroutineScopeCanceller) scopeHolder).getCoroutineScope();
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(205256267);
            Object runningValue = composer.rememberedValue();
            // One structural-equality policy serves both states, so setting a value equal to the
            // current one does not trigger recomposition.
            SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
            if (runningValue == empty) {
                runningValue = SnapshotStateKt.mutableStateOf(Boolean.FALSE, policy);
                composer.updateRememberedValue(runningValue);
            }
            MutableState running = (MutableState) runningValue;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(205257997);
            Object statusValue = composer.rememberedValue();
            if (statusValue == empty) {
                // The status shows this feature summary until a new value is written to it.
                statusValue = SnapshotStateKt.mutableStateOf("Download, upload and latency", policy);
                composer.updateRememberedValue(statusValue);
            }
            MutableState status = (MutableState) statusValue;
            composer.endReplaceableGroup();
            GuideParser2.optionCard("Internet speed test", (String) status.getValue(), null, false, new UsbSearchAction((ContextScope) coroutineScope, running, status, 1), composer, 6, 12);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Re-runs this function with the same flags when its restart scope is invalidated.
            restartScope.updateScope(new ComposableDispatcher(i, 15));
        }
    }
}
