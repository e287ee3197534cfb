/*
 * Runs once per launch as a coroutine body that never suspends. create copies the launcher and the
 * state into a fresh instance, and invoke runs it and returns Unit.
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

/**
 * Coroutine task that requests the storage permission if it isn't
 * already granted.
 */
public final class StoragePermissionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ManagedActivityResultLauncher $requestPermission;
    /**
     * Holds a Boolean that is true when the permission is granted; it is cast and unboxed on read,
     * so a null value throws.
     */
    public final MutableState $storageState;

    public StoragePermissionCheck(ManagedActivityResultLauncher requestPermission, MutableState storageState, Continuation continuation) {
        super(2, continuation);
        this.$requestPermission = requestPermission;
        this.$storageState = storageState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StoragePermissionCheck(this.$requestPermission, this.$storageState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StoragePermissionCheck task = (StoragePermissionCheck) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (!((Boolean) this.$storageState.getValue()).booleanValue()) {
            // The grant result goes to the launcher's own callback; this task does not update
            // storageState itself.
            this.$requestPermission.launch("android.permission.READ_EXTERNAL_STORAGE");
        }
        return Unit.INSTANCE;
    }
}
