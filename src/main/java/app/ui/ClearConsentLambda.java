/*
 * Coroutine body that resets a prompted flag when a consent state holds anything but
 * HomeSection.Ask. It runs in a single pass through create, invoke and invokeSuspend, and touches
 * only the two MutableState objects it was built with.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;

import androidx.compose.foundation.shape.RoundedCornerShape;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearConsentLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MutableState consent;
    public final MutableState prompted;

    public ClearConsentLambda(MutableState callback, MutableState callback2, Continuation continuation) {
        super(2, continuation);

        this.consent = callback;
        this.prompted = callback2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearConsentLambda(this.consent, this.prompted, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearConsentLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        MutableState callback = this.consent;
        // The test compares by reference against the enum constant. While consent is still Ask,
        // prompted is left untouched, so this body only ever clears the flag and never sets it
        // true.
        if (callback.getValue() != HomeSection.Ask) {
            this.prompted.setValue(false);
        }

        return Unit.INSTANCE;
    }
}
