/*
 * Turns isARMode on when imagesFolder holds a value, once per launch of this coroutine body, which
 * never suspends. create copies both state holders into a fresh instance, and invoke runs it and
 * returns Unit.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Switches the flag on once an images folder is set.
public final class FlagUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $imagesFolder;
    public final MutableState $isARMode;

    public FlagUpdater(MutableState imagesFolder, MutableState isARMode, Continuation continuation) {
        super(2, continuation);
        this.$imagesFolder = imagesFolder;
        this.$isARMode = isARMode;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlagUpdater(this.$imagesFolder, this.$isARMode, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FlagUpdater task = (FlagUpdater) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Set imageExtensions = StorageBrowserKtKt.getImageExtensions();
        // A null folder leaves the flag untouched; nothing here sets it back to false.
        if (this.$imagesFolder.getValue() != null) {
            Boolean enabled = Boolean.TRUE;
            // Writing the MutableState lets Compose readers of the flag see the change on their
            // next recomposition.
            this.$isARMode.setValue(enabled);
        }
        return Unit.INSTANCE;
    }
}
