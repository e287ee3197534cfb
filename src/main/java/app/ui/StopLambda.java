package app.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StopLambda extends SuspendLambda implements Function2 {
    public final N.m_2 handle;
    public Object scope;

    public StopLambda(N.m_2 playerController, Continuation continuation) {
        super(2, continuation);
        this.handle = playerController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance per call keeps the same handle but gets its own scope.
        StopLambda stopLambda = new StopLambda(this.handle, continuation);
        stopLambda.scope = obj;
        return stopLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Any Throwable from handle.a() is caught, so this lambda always returns Unit and never
        // throws from that call.
        try {
            this.handle.a();
        } catch (Throwable th) {
            a.a_2.u(th);
        }
        return Unit.INSTANCE;
    }
}
