package app.ui;

/**
 * Coroutine body that reloads ChannelRepository favorites from settings and finishes; create
 * ignores the value it is given.
 */
public final class ServiceRefreshJob extends b3.i_2 implements k3.p_2 {
    public final LauncherPrefs settings;

    public ServiceRefreshJob(LauncherPrefs launcherPrefs, Z2.d_2 continuation) {
        super(2, continuation);
        this.settings = launcherPrefs;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new ServiceRefreshJob(this.settings, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ServiceRefreshJob) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        x.b0_2 state = ChannelRepository.state;
        ChannelRepository.loadFavorites(this.settings);
        return U2.w_2.a;
    }
}
