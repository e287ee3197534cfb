/*
 * Coroutine body that moves focus to the given FocusRequester and ignores any failure. create
 * saves its first argument in scope and keeps the same requester. The body runs once without
 * suspending and returns Unit.
 */
package app.ui;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StopLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester handle;
    public Object scope;

    public StopLambda(FocusRequester playerController, Continuation continuation) {
        super(2, continuation);
        this.handle = playerController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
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
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Any Throwable from handle.requestFocus() is caught, so this lambda always returns Unit and never
        // throws from that call.
        try {
            // requestFocus throws IllegalStateException when the requester is not attached to a
            // focusable node, for example if this runs before composition has placed it. The catch
            // keeps that exception from escaping into the launching coroutine.
            this.handle.requestFocus();
        } catch (Throwable th) {
            // The failure result is built and then discarded, so nothing records or reports the
            // error.
            ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }
}
