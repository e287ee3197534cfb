package app.ui;

import java.util.List;

/**
 * Coroutine body that runs a radio station query with argument 3 and no text or tag, passing the
 * radioCountry from settings.
 */
public final class ChannelListLoader extends b3.i_2 implements k3.p_2 {
    public final LauncherSettings repo;

    public ChannelListLoader(LauncherSettings launcherSettings, Z2.d_2 continuation) {
        super(2, continuation);
        this.repo = launcherSettings;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new ChannelListLoader(this.repo, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelListLoader) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        List mirrorHosts = RadioStations.mirrorHosts;
        return RadioStations.query(null, 3, null, this.repo.radioCountry);
    }
}
