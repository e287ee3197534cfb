/*
 * Wraps the licence object's refreshIfDue call in a two-argument coroutine lambda, building a
 * fresh copy per launch around the same licence object so repeated launches reuse one instance.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Runs the delegate's refresh in the coroutine and returns its result. */
public final class DelegateCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Licence $delegate;

    /**
     * Stores the licence object; nothing else is captured.
     */
    public DelegateCall(Licence provider, Continuation continuation) {
        super(2, continuation);
        this.$delegate = provider;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DelegateCall(this.$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The value produced by the body is handed back to the caller unchanged.
        return ((DelegateCall) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried in the resume value is rethrown before refreshIfDue runs.
        ResultKt.throwOnFailure(obj);
        // Whether a refresh actually happens is decided inside refreshIfDue, not here.
        return this.$delegate.refreshIfDue();
    }
}
