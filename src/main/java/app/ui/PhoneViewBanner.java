/*
 * Shows a banner on the TV while a phone or web page is viewing the screen, driven by the shared
 * lastViewed timestamp. ViewerBanner remembers a visibility flag, launches a ViewerEffect keyed on
 * the current timestamp, and draws the text only while that flag is true; writing a new value to
 * lastViewed restarts the effect.
 */
package app.ui;

import lambdas.RestartLambda;

public final class PhoneViewBanner {
    public static final PhoneViewBanner INSTANCE = new PhoneViewBanner();

    /**
     * Starts at 0; a changed value relaunches the effect in a composed banner because it is the
     * effect's key.
     */
    public static final androidx.compose.runtime.MutableState lastViewed = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(0L, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public static final int $stable = 8;
    public static long lastValue;

    public final void ViewerBanner(androidx.compose.ui.Modifier modifier, androidx.compose.runtime.Composer composer, int i) {
        composer.startRestartGroup(993692896);
        composer.startReplaceableGroup(-1413314737);
        Object rememberedVisible = composer.rememberedValue();
        Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
        if (rememberedVisible == empty) {
            rememberedVisible = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(rememberedVisible);
        }
        androidx.compose.runtime.MutableState visible = (androidx.compose.runtime.MutableState) rememberedVisible;
        composer.endReplaceableGroup();
        long viewedAt = ((Number) lastViewed.getValue()).longValue();
        Long key = Long.valueOf(viewedAt);
        composer.startReplaceableGroup(-1413311814);
        boolean changed = composer.changed(viewedAt);
        Object rememberedEffect = composer.rememberedValue();
        // A new effect lambda is stored when the timestamp changed or nothing was remembered yet;
        // LaunchedEffect then cancels the running effect and starts one for the new key.
        if (changed || rememberedEffect == empty) {
            rememberedEffect = new ViewerEffect(viewedAt, visible, null);
            composer.updateRememberedValue(rememberedEffect);
        }
        kotlin.jvm.functions.Function2 effect = (kotlin.jvm.functions.Function2) rememberedEffect;
        composer.endReplaceableGroup();
        androidx.compose.runtime.EffectsKt.LaunchedEffect(key, effect, composer, 0);
        // The flag starts false, so nothing is drawn until the visible state, which the effect
        // holds, turns true.
        if (((Boolean) visible.getValue()).booleanValue()) {
            // The outer 12 padding comes before clipping, then the rounded background, then 14
            // horizontal and 6 vertical padding around 13 sp white text.
            androidx.tv.material3.TextKt.Text("👁  This screen is being viewed from a phone or web page", androidx.compose.foundation.layout.PaddingKt.padding(androidx.compose.foundation.BackgroundKt.background(androidx.compose.ui.draw.ClipKt.clip(androidx.compose.foundation.layout.PaddingKt.padding(modifier, 12), androidx.compose.foundation.shape.RoundedCornerShapeKt.RoundedCornerShape(20)), androidx.compose.ui.graphics.ColorKt.Color(3870500382L), androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape()), 14, 6), androidx.compose.ui.graphics.Color.Companion.getWhite(), androidx.compose.ui.unit.TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131056);
        }
        androidx.compose.runtime.ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Registers a restart lambda so Compose can recompose this banner alone with the same
            // modifier and flags.
            restartScope.updateScope(new RestartLambda(this, modifier, i, 12));
        }
    }
}
