package app.ui;

import lambdas.RestartLambda;

public final class PhoneViewBanner {
    public static final PhoneViewBanner INSTANCE = new PhoneViewBanner();

    /**
     * Shared by every banner. Each change to this value relaunches the viewer effect.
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
            // The banner starts hidden. Nothing in this method sets visible to true.
            rememberedVisible = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(rememberedVisible);
        }
        androidx.compose.runtime.MutableState visible = (androidx.compose.runtime.MutableState) rememberedVisible;
        composer.endReplaceableGroup();
        long viewedAt = ((Number) lastViewed.getValue()).longValue();
        Long key = Long.valueOf(viewedAt);
        composer.startReplaceableGroup(-1413311814);
        // The effect is rebuilt whenever viewedAt differs from the last composition, and key
        // carries the same value.
        boolean changed = composer.changed(viewedAt);
        Object rememberedEffect = composer.rememberedValue();
        if (changed || rememberedEffect == empty) {
            rememberedEffect = new ViewerEffect(viewedAt, visible, null);
            composer.updateRememberedValue(rememberedEffect);
        }
        kotlin.jvm.functions.Function2 effect = (kotlin.jvm.functions.Function2) rememberedEffect;
        composer.endReplaceableGroup();
        androidx.compose.runtime.EffectsKt.LaunchedEffect(key, effect, composer, 0);
        // The text is drawn only while visible is true. Otherwise the composable emits nothing but
        // still registers its restart lambda.
        if (((Boolean) visible.getValue()).booleanValue()) {
            n2.G_2.a("👁  This screen is being viewed from a phone or web page", androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(N3.d_2.u(androidx.compose.foundation.layout.a_2.l(modifier, 12), t.f_2.b(20)), P.I_2.e(3870500382L), P.I_2.a), 14, 6), P.p_2.c, v.b_2.f(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131056);
        }
        androidx.compose.runtime.ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope(new RestartLambda(this, modifier, i, 12));
        }
    }
}
