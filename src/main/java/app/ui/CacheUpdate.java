/*
 * Pushes motion and timeout settings to one device, reads its info back, and records the outcome
 * in a shared snapshot map keyed by device id. invokeSuspend never suspends, and labeled blocks
 * route control. break done skips the error path after a successful write. break failed, or
 * falling out of the second try, reaches the code that keeps the last known info and attaches an
 * error message. create and invoke only copy the captured values into a fresh instance and run it,
 * returning Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Applies the device settings, then stores the fresh device info or the error next to the last known info.
public final class CacheUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceEntry $entry;
    public final TapoConfig $account;
    public final Boolean $motion;
    public final Integer $timeoutSeconds;
    /**
     * A Compose snapshot map from device id to LightStatus, so composables that read it are
     * recomposed on each put.
     */
    public final androidx.compose.runtime.snapshots.SnapshotStateMap $pretty;

    public CacheUpdate(DeviceEntry deviceEntry, TapoConfig deviceList, Boolean bool, Integer num, androidx.compose.runtime.snapshots.SnapshotStateMap pretty, Continuation continuation) {
        super(2, continuation);
        this.$entry = deviceEntry;
        this.$account = deviceList;
        this.$motion = bool;
        this.$timeoutSeconds = num;
        this.$pretty = pretty;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheUpdate(this.$entry, this.$account, this.$motion, this.$timeoutSeconds, this.$pretty, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheUpdate task = (CacheUpdate) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        androidx.compose.runtime.snapshots.SnapshotStateMap pretty = this.$pretty;
        TapoConfig account = this.$account;
        DeviceEntry entry = this.$entry;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DeviceInfo noInfo = null;
        done: {
            Exception error;
            failed: {
                String serverHost;
                String email;
                // A failure while reading the host or email jumps straight to the error path, and
                // setDevice is not called.
                try {
                    okhttp3.OkHttpClient client = LightApi.INSTANCE.getHttpClient();
                    serverHost = entry.getServerHost();
                    email = account.getEmail();
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                // Read outside any try, so an exception from getPassword leaves invokeSuspend
                // instead of being stored in the map.
                String password = account.getPassword();
                try {
                    // Motion and timeout are boxed, may be null, and are passed through unchanged.
                    LightApi.INSTANCE.setDevice(serverHost, email, password, this.$motion, this.$timeoutSeconds);
                    String address = entry.getId();
                    // Host and email are read again here rather than taken from the locals above;
                    // the password local is reused.
                    DeviceInfo info = LightApi.INSTANCE.getDeviceInfo(entry.getServerHost(), account.getEmail(), password);
                    // A success stores a null message, which clears any error left by an earlier
                    // attempt.
                    pretty.put(address, new LightStatus(info, null));
                    break done;
                } catch (Exception e) {
                    error = e;
                }
            }
            String address = entry.getId();
            LightStatus status = (LightStatus) pretty.get(address);
            // With no earlier entry, the status carries null info. For example, a first failure
            // for id "A" stores LightStatus(null, message), while a later failure keeps the info
            // from the last success.
            DeviceInfo info = status != null ? status.info : noInfo;
            okhttp3.OkHttpClient client = LightApi.INSTANCE.getHttpClient();
            String message = LightApi.INSTANCE.errorMessage(error);
            pretty.put(address, new LightStatus(info, message));
        }
        return Unit.INSTANCE;
    }
}
