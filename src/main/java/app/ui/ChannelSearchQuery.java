/*
 * Coroutine body that runs a radio station search for the text held in a Compose state. The state
 * is read only when invokeSuspend runs, not when the lambda is built, so the text current at that
 * moment is used. create passes the same state object to each new instance.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class ChannelSearchQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState queryState;

    public ChannelSearchQuery(MutableState callback, Continuation continuation) {
        super(2, continuation);
        this.queryState = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ChannelSearchQuery(this.queryState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelSearchQuery) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List mirrorHosts = RadioStations.mirrorHosts;
        List categories = StationBrowser.categories;
        // The cast accepts a String or null from the state; 2 goes in as the second argument and
        // an empty string, not a saved country, as the last.
        return RadioStations.query((String) this.queryState.getValue(), 2, null, "");
    }
}
