/*
 * Coroutine body that loads a list through ActionFactoryKt.loadList and falls back to an empty
 * list on any failure. create stores its first argument in scope and always builds an arity-2
 * lambda. The body never suspends.
 */
package app.ui;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public RefreshLambda(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RefreshLambda refreshLambda = new RefreshLambda(2, continuation);
        refreshLambda.scope = obj;
        return refreshLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object u2;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            u2 = ActionFactoryKt.loadList();
        } catch (Throwable th) {
            u2 = kotlin.ResultKt.createFailure(th);
        }
        EmptyList emptyList = EmptyList.INSTANCE;
        // Any Throwable from loadList has already become a Result failure, and a failure maps to
        // EmptyList. Callers therefore cannot tell a failed load from one that returned nothing.
        // Any other value is returned exactly as loadList produced it.
        return u2 instanceof Failure ? emptyList : u2;
    }
}
