/*
 * Coroutine body that writes a fixed string into one Compose state and then increases an integer
 * counter state by one, so screens watching the counter can react to every write, even when the
 * same string is written twice.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stores the value in the value state and bumps the counter state by one.
 */
public final class IncrementCounter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $value;
    public final MutableState $valueState;
    public final MutableState $counterState;

    /**
     * The states arrive as value state then counter state; create passes them in that order.
     */
    public IncrementCounter(String str, MutableState callback, MutableState callback2, Continuation continuation) {
        super(2, continuation);
        this.$value = str;
        this.$valueState = callback;
        this.$counterState = callback2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new IncrementCounter(this.$value, this.$valueState, this.$counterState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((IncrementCounter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        // The body's result is discarded and Unit is returned.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The value is written first, so it is already in place when the counter changes.
        this.$valueState.setValue(this.$value);
        MutableState callback = this.$counterState;
        // The counter state must hold a Number; for example 4 becomes 5, and Integer.MAX_VALUE
        // would wrap to Integer.MIN_VALUE.
        callback.setValue(Integer.valueOf(((Number) callback.getValue()).intValue() + 1));
        return Unit.INSTANCE;
    }
}
