/*
 * Coroutine body that sets the main activity's pending action state to null, so readers of that
 * state then see no pending action.
 */
package app.ui;

import com.bribenex.tvlauncher.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Clears the activity's pending action. */
public final class ClearStateTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    /**
     * Holds only the activity; the coroutine scope passed later is not used.
     */
    public ClearStateTask(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A new instance is made per launch, sharing the same activity.
        return new ClearStateTask(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((ClearStateTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        // Whatever the body returns, invoke answers with Unit.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the state is touched.
        ResultKt.throwOnFailure(obj);
        this.activity.getPendingAction().setValue(null);
        return Unit.INSTANCE;
    }
}
