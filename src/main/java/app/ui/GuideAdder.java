/*
 * Coroutine body that registers a guide through the free TV manager, using the context, the guide
 * preferences and the title held in a Compose state. Both invoke and the body return the same
 * fixed confirmation text, so the caller receives that text whenever the add call returns without
 * throwing. Exceptions from addGuide are not caught and pass out to the launcher.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import android.content.Context;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Adds the guide under the entered title and returns the confirmation text. */
public final class GuideAdder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final MutableState $titleState;
    public final Preferences $guide;

    /**
     * The title is captured as a state, not a string, so the value is read when the body runs
     * rather than when the lambda is built.
     */
    public GuideAdder(Context context, Preferences guide, MutableState str, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$guide = guide;
        this.$titleState = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GuideAdder(this.$context, this.$guide, this.$titleState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((GuideAdder) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        // invoke ignores what the body returns and answers with the fixed text itself.
        return "Guide added.";
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before anything is added.
        ResultKt.throwOnFailure(obj);
        FreeTvManager freetv = FreeTvManager.INSTANCE;
        // The state must hold a String; the current value at run time is used, which may differ
        // from what it held at launch.
        String title = (String) this.$titleState.getValue();
        freetv.addGuide(this.$context, this.$guide, title);
        return "Guide added.";
    }
}
