/*
 * Refreshes the cached status of one device by asking LightApi for its info with the stored
 * credentials, then writing a LightStatus under the device id in a snapshot map. On success the
 * message is null. On any Exception, the previous info for that id, if there is one, is kept and
 * paired with LightApi's error message. The body never suspends, and invoke returns Unit after
 * running it.
 */
package app.ui;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Stores the fresh device info, or the error next to the last known info.
public final class CacheWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SnapshotStateMap $cache;
    public final DeviceEntry $host;
    public final TapoConfig $credentials;

    public CacheWriter(SnapshotStateMap cache, DeviceEntry deviceEntry, TapoConfig deviceList, Continuation continuation) {
        super(2, continuation);
        this.$cache = cache;
        this.$host = deviceEntry;
        this.$credentials = deviceList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheWriter(this.$cache, this.$host, this.$credentials, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheWriter task = (CacheWriter) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SnapshotStateMap cache = this.$cache;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DeviceEntry host = this.$host;
        // Read before the try, so a failure here propagates instead of being written to the cache.
        String address = host.getId();
        DeviceInfo noInfo = null;
        LightStatus status;
        try {
            okhttp3.OkHttpClient client = LightApi.INSTANCE.getHttpClient();
            String serverHost = host.getServerHost();
            TapoConfig credentials = this.$credentials;
            DeviceInfo info = LightApi.INSTANCE.getDeviceInfo(serverHost, credentials.getEmail(), credentials.getPassword());
            status = new LightStatus(info, null);
        } catch (Exception e) {
            // The id is read from the entry again here rather than taken from address.
            LightStatus previous = (LightStatus) cache.get(host.getId());
            DeviceInfo info = previous != null ? previous.info : noInfo;
            okhttp3.OkHttpClient client = LightApi.INSTANCE.getHttpClient();
            String message = LightApi.INSTANCE.errorMessage(e);
            status = new LightStatus(info, message);
        }
        // One put covers both outcomes, so the map gets an entry for this id whenever no earlier
        // line has thrown.
        cache.put(address, status);
        return Unit.INSTANCE;
    }
}
