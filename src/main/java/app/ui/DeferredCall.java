/*
 * Coroutine body that calls fetchLibraries on the given client and hands back exactly what that
 * call returns; invoke passes the value through unchanged, so the launcher receives the library
 * result.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DeferredCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlexClient $delegate;

    /**
     * Only the client is captured; the scope passed to invoke is not kept.
     */
    public DeferredCall(PlexClient plexSource, Continuation continuation) {
        super(2, continuation);
        this.$delegate = plexSource;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeferredCall(this.$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body's return value is returned as is, unlike lambdas that answer with Unit.
        return ((DeferredCall) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried in the resume value is thrown before the client is called.
        ResultKt.throwOnFailure(obj);
        return this.$delegate.fetchLibraries();
    }
}
