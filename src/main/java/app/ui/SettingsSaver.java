/*
 * Coroutine body that loads saved ratings from the given Preferences into the shared RatingFilter
 * instance and then completes with Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SettingsSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Preferences settings;

    public SettingsSaver(Preferences launcherPrefs, Continuation continuation) {
        super(2, continuation);
        this.settings = launcherPrefs;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SettingsSaver(this.settings, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SettingsSaver) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        RatingFilter ratingFilter = RatingFilter.INSTANCE;
        // Every run goes through the one RatingFilter.INSTANCE, so loaded ratings reach all code
        // that uses that object; exceptions from loading are not caught here and end the coroutine
        // with that failure.
        RatingFilter.INSTANCE.loadRatings(this.settings);
        return Unit.INSTANCE;
    }
}
