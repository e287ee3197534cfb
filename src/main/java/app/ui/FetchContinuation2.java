/*
 * Runs as a coroutine body that calls fetchStates on the HomeAssistantApi object with the given
 * configuration and returns its result unchanged. The body runs straight through without
 * suspending, calls getHttpClient first, and lets exceptions from either call reach the
 * coroutine's caller.
 */
package app.ui;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchContinuation2 extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The configuration handed to fetchStates; create copies it into each new instance.
     */
    public final HaConfig flagState;

    public FetchContinuation2(HaConfig flagState, Continuation continuation) {
        super(2, continuation);
        this.flagState = flagState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchContinuation2(this.flagState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchContinuation2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Lazy instance = HomeAssistantApi.INSTANCE.getHttpClient();
        return HomeAssistantApi.INSTANCE.fetchStates(this.flagState);
    }
}
