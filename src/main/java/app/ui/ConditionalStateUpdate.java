/*
 * Runs as a coroutine body that starts voice listening through the activity bridge when a flag is
 * set, and does nothing otherwise. It passes the status text state, the result launcher and the
 * listening state unchanged to startListening; invokeSuspend does not suspend and returns Unit on
 * both paths.
 */
package app.ui;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConditionalStateUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed when the instance is built and copied by create, so a later change to the caller's
     * flag only takes effect through a newly constructed instance.
     */
    public final boolean enabled;
    public final MutableState statusState;
    public final ManagedActivityResultLauncher launcher;
    public final MutableState listeningState;

    public ConditionalStateUpdate(boolean enabled, MutableState statusState, ManagedActivityResultLauncher launcher, MutableState listeningState, Continuation continuation) {
        super(2, continuation);
        this.enabled = enabled;
        this.statusState = statusState;
        this.launcher = launcher;
        this.listeningState = listeningState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConditionalStateUpdate(this.enabled, this.statusState, this.launcher, this.listeningState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConditionalStateUpdate) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (!this.enabled) {
            return Unit.INSTANCE;
        }
        ActivityBridgeKt.startListening(this.statusState, this.launcher, this.listeningState);
        return Unit.INSTANCE;
    }
}
