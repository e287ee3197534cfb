/*
 * Coroutine body that loads radio stations for the country stored in the launcher settings. create
 * copies the settings reference into a fresh instance, and invoke builds one and runs it at once.
 * invokeSuspend then calls RadioStations.query with null first and third arguments, 3 as the
 * second and the settings' radio country as the last, returning its result unchanged.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class ChannelListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LauncherSettings repo;

    public ChannelListLoader(LauncherSettings launcherSettings, Continuation continuation) {
        super(2, continuation);
        this.repo = launcherSettings;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ChannelListLoader(this.repo, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelListLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A coroutine resumed with a failure rethrows it here, so the query never runs after an
        // error.
        ResultKt.throwOnFailure(result);
        List mirrorHosts = RadioStations.mirrorHosts;
        return RadioStations.query(null, 3, null, this.repo.getRadioCountry());
    }
}
