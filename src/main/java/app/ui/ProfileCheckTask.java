/*
 * Coroutine body that reports through a callback whether a Compose state currently holds a value.
 * The check runs once when the body executes, and invoke always answers with Unit.
 */
package app.ui;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Passes to [onResult] whether the state currently holds a value.
 */
public final class ProfileCheckTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1<Boolean, Unit> $onResult;
    public final androidx.compose.runtime.MutableState $state;

    /**
     * The callback and the state are captured at construction; the state's value is read only when
     * the body runs.
     */
    public ProfileCheckTask(Function1<Boolean, Unit> function1, androidx.compose.runtime.MutableState callback, Continuation continuation) {
        super(2, continuation);
        this.$onResult = function1;
        this.$state = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance per launch, sharing the same callback and state.
        return new ProfileCheckTask(this.$onResult, this.$state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((ProfileCheckTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        // The body's return value is dropped.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the callback is called.
        ResultKt.throwOnFailure(obj);
        List<StorySummary> story = StoryScreensKt.storyDescriptions;
        // Any non-null value counts as present, whatever its content; only null gives false.
        this.$onResult.invoke(this.$state.getValue() != null);
        return Unit.INSTANCE;
    }
}
