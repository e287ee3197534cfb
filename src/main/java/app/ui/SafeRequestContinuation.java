package app.ui;

/**
 * Coroutine that sends the input text and the chosen option to SharerApi through the given
 * session.
 */
public final class SafeRequestContinuation extends b3.i_2 implements k3.p_2 {
    public Object scope;
    public final SharerInfo sharerInfo;
    public final x.T_2 inputState;
    public final x.T_2 optionState;

    public SafeRequestContinuation(SharerInfo sharerInfo, x.T_2 inputState, x.T_2 optionState, Z2.d_2 continuation) {
        this.sharerInfo = sharerInfo;
        this.inputState = inputState;
        this.optionState = optionState;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        SafeRequestContinuation next = new SafeRequestContinuation(this.sharerInfo, this.inputState, this.optionState, continuation);
        next.scope = obj;
        return next;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SafeRequestContinuation) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        w3.z_2 coroutineScope = (w3.z_2) this.scope;
        SharerInfo info = this.sharerInfo;
        x.N0_2 input = this.inputState;
        x.N0_2 option = this.optionState;
        try {
            // Both states are read when the coroutine runs, not when it is launched. A non-String
            // value fails the cast inside the try block.
            result = SharerApi.request(info.session, u3.l_2.d1((String) input.getValue()).toString(), (String) option.getValue());
        } catch (Throwable th) {
            result = a.a_2.u(th);
        }
        // Results of type U2.h_2 become null. Any other value is returned unchanged.
        if (result instanceof U2.h_2) {
            return null;
        }
        return result;
    }
}
