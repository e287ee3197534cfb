package app.ui;

/**
 * Coroutine body that calls RatingFilter.loadRatings with settings and returns; create ignores the
 * value it is given.
 */
public final class SettingsSaver extends b3.i_2 implements k3.p_2 {
    public final LauncherPrefs settings;

    public SettingsSaver(LauncherPrefs launcherPrefs, Z2.d_2 continuation) {
        super(2, continuation);
        this.settings = launcherPrefs;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new SettingsSaver(this.settings, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SettingsSaver) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        RatingFilter ratingFilter = RatingFilter.INSTANCE;
        RatingFilter.loadRatings(this.settings);
        return U2.w_2.a;
    }
}
