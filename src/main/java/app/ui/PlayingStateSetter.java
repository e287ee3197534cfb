/*
 * Sets Accounts.transportState to "PLAYING" as a coroutine body that never suspends. invoke makes
 * a fresh instance through create and runs it, returning Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlayingStateSetter extends SuspendLambda implements Function2<Object, Object, Object> {

    public PlayingStateSetter(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create always uses arity 2, whatever arity this instance was built with.
        return new PlayingStateSetter(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PlayingStateSetter task = (PlayingStateSetter) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // A plain static write that does not check the previous state.
        Accounts.transportState = "PLAYING";
        return Unit.INSTANCE;
    }
}
