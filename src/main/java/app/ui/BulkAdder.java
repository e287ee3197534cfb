/*
 * Loads the channels of each found source into the file cache, for one config and tag, inside a
 * coroutine body that never suspends. create copies the captured list, context, config and tag
 * into a fresh instance and keeps the scope argument in L$0. invoke builds that instance and runs
 * invokeSuspend straight away, which walks the list in order.
 */
package app.ui;

import android.content.Context;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Adds every found source; a failure on one source does not stop the others.
public final class BulkAdder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final List $found;
    public final String $tag;
    public final FreeTvConfig $type;
    public Object L$0;

    public BulkAdder(List list, Context context, FreeTvConfig freeTvConfig, String str, Continuation continuation) {
        super(2, continuation);
        this.$found = list;
        this.$context = context;
        this.$type = freeTvConfig;
        this.$tag = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BulkAdder task = new BulkAdder(this.$found, this.$context, this.$type, this.$tag, continuation);
        task.L$0 = obj;
        return task;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        BulkAdder task = (BulkAdder) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The value from invokeSuspend is dropped, and invoke always returns Unit.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        Context context = this.$context;
        FreeTvConfig freeTvConfig = this.$type;
        String str = this.$tag;
        // Each element is cast to FreeSource in the loop header, outside the try, so an element of
        // another type throws ClassCastException and ends the loop.
        for (FreeSource next : (List<FreeSource>) this.$found) {
            try {
                // The file cache is fetched from the manager again for every source, and the
                // trailing true is passed to loadChannels as is.
                FreeTvManager.INSTANCE.getFileCache(context).loadChannels(freeTvConfig, next.getId(), str, true);
            } catch (Throwable th) {
                // Nothing about the caught failure reaches the caller.
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
