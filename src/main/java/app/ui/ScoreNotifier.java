/*
 * Runs as a coroutine body that never suspends. create copies the flag, model and text state into
 * a fresh instance, and invoke runs it and returns Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Triggers the model's announcement when enabled and the text is not empty.
public final class ScoreNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $enabled;
    public final ProfileModel $model;
    public final androidx.compose.runtime.MutableState $text;

    public ScoreNotifier(boolean enabled, ProfileModel model, androidx.compose.runtime.MutableState text, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$model = model;
        this.$text = text;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScoreNotifier(this.$enabled, this.$model, this.$text, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScoreNotifier task = (ScoreNotifier) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The && stops before the text is read when the task is disabled. When enabled, a null
        // text throws NullPointerException, and whitespace such as " " counts as non-empty.
        if (this.$enabled && ((String) this.$text.getValue()).length() > 0) {
            // announce is called once per run.
            this.$model.announce();
        }
        return Unit.INSTANCE;
    }
}
