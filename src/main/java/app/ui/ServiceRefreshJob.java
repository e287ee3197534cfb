/*
 * Coroutine body that loads radio favorites from the given Preferences through
 * RadioFavorites.loadFavorites and then completes with Unit.
 */
package app.ui;

public final class ServiceRefreshJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Preferences settings;

    public ServiceRefreshJob(Preferences launcherPrefs, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.settings = launcherPrefs;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ServiceRefreshJob(this.settings, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ServiceRefreshJob) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState state = RadioFavorites.favorites;
        // Nothing here catches errors, so an exception from loading the favorites reaches the
        // coroutine's caller, and the load runs on whichever dispatcher launched the job.
        RadioFavorites.INSTANCE.loadFavorites(this.settings);
        return kotlin.Unit.INSTANCE;
    }
}
