/*
 * Coroutine body that runs one stored no-argument function and returns its value as the coroutine
 * result. Only ActionLambda8 instances can be passed in, and create casts the field back to that
 * type so every copy runs the same block.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class InvokeBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 block;

    public InvokeBlock(ActionLambda8 action, Continuation continuation) {
        super(2, continuation);
        this.block = action;
    }
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new InvokeBlock((ActionLambda8) this.block, continuation);
    }
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InvokeBlock) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The block runs on whatever dispatcher launched the coroutine; nothing here switches
        // threads or catches its exceptions.
        return this.block.invoke();
    }
}
