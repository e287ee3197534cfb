/*
 * A coroutine body that runs one station search: it passes the system name, the BIOS folder and a
 * country value to RadioStations.searchStations and returns that result directly. The country
 * value is the saved radio country when the system name is blank, and an empty string otherwise.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class BiosLookupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String biosFolder;
    public final String systemName;
    public final ApiRoutes scope;

    public BiosLookupJob(String systemName, String biosFolder, ApiRoutes scope, Continuation completion) {
        super(2, completion);
        this.systemName = systemName;
        this.biosFolder = biosFolder;
        this.scope = scope;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The receiver argument is ignored, and only the three captured values carry over to the
        // new instance.
        return new BiosLookupJob(systemName, biosFolder, scope, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Expects a CoroutineScope and a Continuation, and any other argument type throws
        // ClassCastException.
        return ((BiosLookupJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before the search starts.
        ResultKt.throwOnFailure(obj);
        // The saved radio country is only passed when the check on the system name holds
        return RadioStations.searchStations(systemName, biosFolder, StringsKt.isBlank(systemName) ? scope.getStore().getPrefs().getSettings().getRadioCountry() : "");
    }
}
