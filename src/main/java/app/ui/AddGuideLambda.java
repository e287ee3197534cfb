/*
 * Coroutine body that adds one guide through FreeTvManager and yields a status message as its
 * result. Each start goes through create, which builds a fresh instance with the same context,
 * preferences and guide. invoke then casts its two arguments and runs invokeSuspend with Unit. The
 * body never suspends, so it finishes in a single pass.
 */
package app.ui;

import android.content.Context;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AddGuideLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final ServerInfo guide;
    public final Preferences store;

    public AddGuideLambda(Context context, Preferences appPrefs, ServerInfo serverInfo, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.store = appPrefs;
        this.guide = serverInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddGuideLambda(this.context, this.store, this.guide, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AddGuideLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        FreeTvManager freeTvManager = FreeTvManager.INSTANCE;
        String str = this.guide.getLink();
        Object value = this.context;
        // The guide is identified only by its link. If addGuide throws, the exception leaves
        // invokeSuspend and no message is returned. On success the caller gets the string "Guide
        // added." as the coroutine's result.
        freeTvManager.addGuide((Context) value, this.store, str);
        value = "Guide added.";
        return value;
    }
}
