package app.ui;

public final class LightLookup extends b3.i_2 implements k3.p_2 {
    public final Preferences preferences;
    public final LightState light;

    public LightLookup(Preferences preferences, LightState light, Z2.d_2 continuation) {
        this.preferences = preferences;
        this.light = light;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        return new LightLookup(this.preferences, this.light, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LightLookup) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        LightState state = this.light;
        String str = state.lightId;
        boolean z = state.on;
        Integer num = state.brightness;
        // The pair's first value tells whether the light exists, and the second is the message to
        // show. brightness is passed on as is, null included.
        U2.g_2 pair = LightControl.setLight(this.preferences, str, z, num);
        boolean found = ((Boolean) pair.a).booleanValue();
        String message = (String) pair.b;
        // An unknown light replaces setLight's message with a fixed reply. Otherwise the message
        // is returned unchanged.
        if (!found) {
            return "There's no such light.";
        }
        return message;
    }
}
