/*
 * Asks HomeAssistantApi to merge entities from the view model's repository, as a coroutine body
 * that never suspends. create copies the view model into a fresh instance, and invoke runs it and
 * returns the merge result.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ListViewModel $account;

    public SessionCheck(ListViewModel statusModel, Continuation continuation) {
        super(2, continuation);
        this.$account = statusModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionCheck(this.$account, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SessionCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        kotlin.Lazy shared = HomeAssistantApi.INSTANCE.getHttpClient();
        // The repository is read when the body runs, not when the task was created.
        return HomeAssistantApi.INSTANCE.mergeEntities(this.$account.getRepository());
    }
}
