package app.ui;

public final class BiosLookupJob extends b3.i_2 implements k3.p_2 {
    public final String biosFolder;
    public final String systemName;
    public final Movie scope;

    public BiosLookupJob(String systemName, String biosFolder, Movie scope, Z2.d_2 completion) {
        super(2, completion);
        this.systemName = systemName;
        this.biosFolder = biosFolder;
        this.scope = scope;
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        // The receiver obj is ignored. Each call builds a fresh job with the same three fields and
        // the new continuation.
        return new BiosLookupJob(systemName, biosFolder, scope, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invokeSuspend always runs on that fresh copy, never on this instance.
        return ((BiosLookupJob) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a3.a_2 coroutineSingletons = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        // The stored preference text is only passed when the check on the system name holds
        return RadioStations.searchStations(systemName, biosFolder, u3.t_2.c0(systemName) ? ((Preferences) scope.preferences.value).getState().text : "");
    }
}
