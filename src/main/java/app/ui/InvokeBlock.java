package app.ui;

/**
 * Coroutine body that runs block once and returns its result; create casts block back to
 * ActionLambda8, so only that type may be stored.
 */
public final class InvokeBlock extends b3.i_2 implements k3.p_2 {
    public final k3.a_2 block;

    public InvokeBlock(ActionLambda8 action, Z2.d_2 continuation) {
        super(2, continuation);
        this.block = action;
    }
    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new InvokeBlock((ActionLambda8) this.block, continuation);
    }
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InvokeBlock) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }
    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        return this.block.invoke();
    }
}
