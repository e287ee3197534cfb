package app.ui;

/**
 * Returns fetchStates' result for flagState directly. Unlike the request continuations, exceptions
 * are not caught here.
 */
public final class FetchContinuation2 extends b3.i_2 implements k3.p_2 {

    public final FlagState flagState;

    public FetchContinuation2(FlagState flagState, Z2.d_2 continuation) {
        this.flagState = flagState;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        return new FetchContinuation2(this.flagState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchContinuation2) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        U2.k_2 instance = HomeAssistantApi.instance;
        return HomeAssistantApi.fetchStates(this.flagState);
    }
}
