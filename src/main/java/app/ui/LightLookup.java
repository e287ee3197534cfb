/*
 * Runs as a coroutine body that applies a light's on state and brightness to the paired devices
 * and returns a message for the user. It reads the id, on flag and brightness from the captured
 * LightState, hands them with the preferences to PairedDevices.applyToDevices, and picks the text
 * from the pair that comes back.
 */
package app.ui;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LightLookup extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Preferences preferences;
    public final LightState light;

    public LightLookup(Preferences preferences, LightState light, Continuation continuation) {
        super(2, continuation);
        this.preferences = preferences;
        this.light = light;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LightLookup(this.preferences, this.light, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LightLookup) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        LightState state = this.light;
        String str = state.getId();
        boolean z = state.getOn();
        Integer num = state.getBrightness();
        Pair pair = PairedDevices.INSTANCE.applyToDevices(this.preferences, str, z, num);
        // The pair's first value says whether a device matched the id; when it is false the fixed
        // "There's no such light." replaces whatever message the second value holds.
        boolean found = ((Boolean) pair.getFirst()).booleanValue();
        String message = (String) pair.getSecond();
        if (!found) {
            return "There's no such light.";
        }
        return message;
    }
}
