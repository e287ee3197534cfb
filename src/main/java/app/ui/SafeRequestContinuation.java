/*
 * Runs as a coroutine body that sends a request through SharerApi with the sharer's session, the
 * trimmed input text and the selected option, and returns its result or null on failure. The input
 * and option are read from Compose states when the body runs, not when the coroutine was created.
 */
package app.ui;

public final class SafeRequestContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Set by create to the scope passed to invoke.
     */
    public Object scope;
    public final SharerInfo sharerInfo;
    public final androidx.compose.runtime.MutableState inputState;
    public final androidx.compose.runtime.MutableState optionState;

    public SafeRequestContinuation(SharerInfo sharerInfo, androidx.compose.runtime.MutableState inputState, androidx.compose.runtime.MutableState optionState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.sharerInfo = sharerInfo;
        this.inputState = inputState;
        this.optionState = optionState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        SafeRequestContinuation next = new SafeRequestContinuation(this.sharerInfo, this.inputState, this.optionState, continuation);
        next.scope = obj;
        return next;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SafeRequestContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        SharerInfo info = this.sharerInfo;
        androidx.compose.runtime.State input = this.inputState;
        androidx.compose.runtime.State option = this.optionState;
        try {
            // Whitespace is stripped from both ends before sending, so "  abc " goes out as "abc";
            // both states must hold Strings, and a failed cast here is also caught and turned into
            // null.
            result = SharerApi.request(info.session, kotlin.text.StringsKt.trim((CharSequence) (String) input.getValue()).toString(), (String) option.getValue());
        } catch (Throwable th) {
            // Any Throwable from the call, errors included, is captured here rather than rethrown.
            result = kotlin.ResultKt.createFailure(th);
        }
        // Results of type Result.Failure become null. Any other value is returned unchanged.
        if (result instanceof kotlin.Result.Failure) {
            return null;
        }
        return result;
    }
}
