/*
 * Coroutine body that copies a ReminderType into a Compose MutableState. Each start goes through
 * create, which rebuilds the lambda with the same value and state. invoke then runs invokeSuspend
 * once, without suspending.
 */
package app.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AssignLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState state;
    public final ReminderType value;

    public AssignLambda(ReminderType reminderType, androidx.compose.runtime.MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.value = reminderType;
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AssignLambda(this.value, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AssignLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        ReminderType reminderType = this.value;
        // A null value leaves the state holding whatever it had, so passing null never clears an
        // earlier choice. The body returns Unit either way.
        if (reminderType != null) {
            this.state.setValue(reminderType);
        }
        return Unit.INSTANCE;
    }
}
