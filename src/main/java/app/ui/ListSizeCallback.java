/*
 * Runs as a coroutine body that reports the current index and the list's size to a callback taking
 * two arguments. The index is read from a Compose state at the moment the body runs, so the
 * callback gets the value current then, not the value when the coroutine was created.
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

import java.util.List;

public final class ListSizeCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function2 callback;
    public final List items;
    public final MutableState indexState;

    public ListSizeCallback(Function2 callback, List items, MutableState indexState, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.items = items;
        this.indexState = indexState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListSizeCallback(this.callback, this.items, this.indexState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListSizeCallback) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        List counterEntries = Counter.entries;
        // For example, an index state holding 2 over a five-item list calls the callback with 2
        // and 5; the state must hold a Number or the cast throws.
        Integer num = new Integer(((Number) this.indexState.getValue()).intValue());
        Integer num2 = new Integer(this.items.size());
        this.callback.invoke(num, num2);
        return Unit.INSTANCE;
    }
}
