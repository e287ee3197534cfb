/*
 * Coroutine body that asks a light device for its power state and returns a one-line reply that
 * starts with the device's name. The host comes from the device entry and the login from the
 * config. Exceptions do not escape: any failure becomes a reply made from the light API's error
 * message.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StatusReplyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceEntry $request;
    public final TapoConfig $target;

    /**
     * Holds the device entry that supplies host and name, plus the config that supplies the login.
     */
    public StatusReplyTask(DeviceEntry netScanRequest, TapoConfig tapoConfig, Continuation continuation) {
        super(2, continuation);
        this.$request = netScanRequest;
        this.$target = tapoConfig;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StatusReplyTask(this.$request, this.$target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StatusReplyTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown outside the try, so it is not turned into a reply.
        ResultKt.throwOnFailure(obj);
        try {
            okhttp3.OkHttpClient httpClient = LightApi.INSTANCE.getHttpClient();
            String str = this.$request.getServerHost();
            TapoConfig tapoConfig = this.$target;
            // The device info is fetched with the host from the entry and the email and password
            // from the config.
            DeviceInfo deviceInfo = LightApi.INSTANCE.getDeviceInfo(str, tapoConfig.getEmail(), tapoConfig.getPassword());
            // For a name of "x" and a device that is off, the reply is "x answered: it is off.".
            return this.$request.getName() + " answered: it is " + (deviceInfo.isOn() ? "on" : "off") + ".";
        } catch (Exception e5) {
            // Any exception from the lookup, including a network or login error, ends up here.
            okhttp3.OkHttpClient httpClient2 = LightApi.INSTANCE.getHttpClient();
            // A name of "x" gives "x: " followed by the error text from the light API.
            return this.$request.getName() + ": " + LightApi.INSTANCE.errorMessage(e5);
        }
    }
}
