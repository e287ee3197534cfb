package app.ui;

import java.util.List;

public final class TagSearch extends b3.i_2 implements k3.p_2 {
    public final String tag;
    public final LauncherSettings settings;
    public TagSearch(LauncherSettings settings2, Z2.d_2 continuation, String str) {
        super(2, continuation);
        this.tag = str;
        this.settings = settings2;
    }
    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new TagSearch(this.settings, continuation, this.tag);
    }
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TagSearch) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }
    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        List mirrorHosts = RadioStations.mirrorHosts;
        return RadioStations.query(null, 1, u3.l_2.H0("tag:", this.tag), this.settings.radioCountry);
    }
}
