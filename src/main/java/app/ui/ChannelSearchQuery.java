package app.ui;

import java.util.List;

/**
 * Coroutine body that runs a radio station query with the current text of queryState.
 */
public final class ChannelSearchQuery extends b3.i_2 implements k3.p_2 {
    public final x.T_2 queryState;

    public ChannelSearchQuery(x.T_2 callback, Z2.d_2 continuation) {
        super(2, continuation);
        this.queryState = callback;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new ChannelSearchQuery(this.queryState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelSearchQuery) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        List mirrorHosts = RadioStations.mirrorHosts;
        List categories = StationBrowser.categories;
        // The empty fourth argument is where TagSearch and ChannelListLoader pass radioCountry.
        return RadioStations.query((String) this.queryState.getValue(), 2, null, "");
    }
}
