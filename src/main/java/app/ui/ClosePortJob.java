/*
 * Coroutine body that asks the router over UPnP to delete the TCP port mapping for one external
 * port, and reports the outcome as a Pair of a success flag and a message for the user. It first
 * discovers a gateway, then sends it a DeletePortMapping SOAP request and turns the reply status
 * into a message. Exceptions raised inside the try, from discovery or the request, are folded into
 * a false Pair instead of reaching the caller.
 */
package app.ui;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class ClosePortJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int externalPort;

    public ClosePortJob(int i, Continuation continuation) {
        super(2, continuation);
        this.externalPort = i;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClosePortJob(this.externalPort, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ClosePortJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String message;
        int i = this.externalPort;
        ResultKt.throwOnFailure(result);
        try {
            List searchTargets = UpnpPortMapper.INSTANCE.getSEARCH_TARGETS();
            GatewayDevice discoverGateway = UpnpPortMapper.INSTANCE.discoverGateway();
            // With no gateway there is nothing to contact, so the job ends with a false result
            // before any request is sent.
            if (discoverGateway == null) {
                return new Pair(Boolean.FALSE, "No router answered.");
            }
            // The body names only the external port and TCP, with an empty remote host, inside the
            // namespace of the discovered service type.
            Pair pair = UpnpPortMapper.INSTANCE.sendSoapRequest(discoverGateway, "DeletePortMapping", "<u:DeletePortMapping xmlns:u=\"" + discoverGateway.getServiceType() + "\"><NewRemoteHost></NewRemoteHost><NewExternalPort>" + i + "</NewExternalPort><NewProtocol>TCP</NewProtocol></u:DeletePortMapping>");
            int intValue = ((Number) pair.getFirst()).intValue();
            String str = (String) pair.getSecond();
            // Any 2xx status counts as success, e.g. 200 or 204; a 500 instead goes to
            // parseErrorDescription together with the reply body.
            Boolean success = 200 <= intValue && intValue < 300;
            if (200 <= intValue && intValue < 300) {
                message = "Closed port " + i + " on the router.";
            } else {
                message = UpnpPortMapper.INSTANCE.parseErrorDescription(intValue, str);
            }
            return new Pair(success, message);
        } catch (Exception e) {
            Boolean bool = Boolean.FALSE;
            StringBuilder sb = new StringBuilder("UPnP failed: ");
            String errorMessage = e.getMessage();
            // getMessage can be null, in which case the text reads UPnP failed: no reply.
            sb.append(errorMessage == null ? "no reply" : errorMessage);
            return new Pair(bool, sb.toString());
        }
    }
}
