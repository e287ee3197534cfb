/*
 * Shows a long toast that names the chosen cinema lighting. create and invoke copy the context and
 * name into a fresh instance, run it at once, and return Unit.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LightingToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $applicationContext;
    public final String $name;

    /**
     * The continuation is the first parameter here, and create passes the arguments in this same
     * order.
     */
    public LightingToast(Continuation continuation, Context context, String str) {
        super(2, continuation);
        this.$applicationContext = context;
        this.$name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LightingToast(continuation, this.$applicationContext, this.$name);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LightingToast task = (LightingToast) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // For a name "Warm" the text reads "Cinema lighting: Warm"; a null name prints as "null".
        String text = "Cinema lighting: " + this.$name;
        // Duration 1 is Toast.LENGTH_LONG. Toast needs a thread with a Looper, usually the main
        // one.
        Toast.makeText(this.$applicationContext, text, 1).show();
        return Unit.INSTANCE;
    }
}
