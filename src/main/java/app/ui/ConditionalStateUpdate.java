package app.ui;

/**
 * Runs the speech service from a coroutine, but only when enabled is true.
 */
public final class ConditionalStateUpdate extends b3.i_2 implements k3.p_2 {
    public final boolean enabled;
    public final x.T_2 statusState;
    public final c.g_2 launcher;
    public final x.T_2 listeningState;

    public ConditionalStateUpdate(boolean enabled, x.T_2 statusState, c.g_2 launcher, x.T_2 listeningState, Z2.d_2 continuation) {
        this.enabled = enabled;
        this.statusState = statusState;
        this.launcher = launcher;
        this.listeningState = listeningState;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        // Each launch gets a fresh instance that carries the same flag, states and launcher.
        return new ConditionalStateUpdate(this.enabled, this.statusState, this.launcher, this.listeningState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConditionalStateUpdate) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        // When disabled, nothing runs and both states keep their current values.
        if (!this.enabled) {
            return U2.w_2.a;
        }
        ActivityBridge.startSpeechService(this.statusState, this.launcher, this.listeningState);
        return U2.w_2.a;
    }
}
