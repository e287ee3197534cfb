package app.ui;

import lambdas.RestartLambda;

public final class PhoneViewBanner {
    public static final PhoneViewBanner INSTANCE = new PhoneViewBanner();

    /**
     * Shared by every banner. Each change to this value relaunches the viewer effect.
     */
    public static final x.b0_2 lastViewed = x.q_2.N(0L, x.O_2.e);
    public static final int $stable = 8;
    public static long lastValue;

    public final void ViewerBanner(J.l_2 modifier, x.p_2 composer, int i) {
        composer.c0(993692896);
        composer.b0(-1413314737);
        Object rememberedVisible = composer.Q();
        x.O_2 empty = x.l_2.a;
        if (rememberedVisible == empty) {
            // The banner starts hidden. Nothing in this method sets visible to true.
            rememberedVisible = x.q_2.N(Boolean.FALSE, x.O_2.e);
            composer.m0(rememberedVisible);
        }
        x.T_2 visible = (x.T_2) rememberedVisible;
        composer.t(false);
        long viewedAt = ((Number) lastViewed.getValue()).longValue();
        Long key = Long.valueOf(viewedAt);
        composer.b0(-1413311814);
        // The effect is rebuilt whenever viewedAt differs from the last composition, and key
        // carries the same value.
        boolean changed = composer.f(viewedAt);
        Object rememberedEffect = composer.Q();
        if (changed || rememberedEffect == empty) {
            rememberedEffect = new ViewerEffect(viewedAt, visible, null);
            composer.m0(rememberedEffect);
        }
        k3.p_2 effect = (k3.p_2) rememberedEffect;
        composer.t(false);
        x.q_2.g(key, effect, composer);
        // The text is drawn only while visible is true. Otherwise the composable emits nothing but
        // still registers its restart lambda.
        if (((Boolean) visible.getValue()).booleanValue()) {
            n2.G_2.a("👁  This screen is being viewed from a phone or web page", androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(N3.d_2.u(androidx.compose.foundation.layout.a_2.l(modifier, 12), t.f_2.b(20)), P.I_2.e(3870500382L), P.I_2.a), 14, 6), P.p_2.c, v.b_2.f(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131056);
        }
        x.i0_2 restartScope = composer.x();
        if (restartScope != null) {
            restartScope.d = new RestartLambda(this, modifier, i, 12);
        }
    }
}
