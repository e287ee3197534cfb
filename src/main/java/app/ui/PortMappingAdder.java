/*
 * Coroutine body that asks the router over UPnP to forward an external port to a port on this
 * device, returning a Pair of a success flag and a message for the user. It discovers a gateway,
 * then sends AddPortMapping with an unlimited lease and, if the router refuses, once more with a
 * two-hour lease. After a success it also tries to read the router's external address for the
 * message, and failing that only shortens the message.
 */
package app.ui;

import java.util.List;

public final class PortMappingAdder extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int externalPort;
    public final int internalPort;
    public final String localHost;
    public Object scope;

    public PortMappingAdder(int i, int i2, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.externalPort = i;
        this.internalPort = i2;
        this.localHost = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        PortMappingAdder portMappingAdder = new PortMappingAdder(this.externalPort, this.internalPort, this.localHost, continuation);
        portMappingAdder.scope = value;
        return portMappingAdder;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PortMappingAdder) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.Pair result;
        int i = this.externalPort;
        kotlin.ResultKt.throwOnFailure(value);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        try {
            GatewayDevice discoverGateway = UpnpPortMapper.INSTANCE.discoverGateway();
            if (discoverGateway == null) {
                return new kotlin.Pair(Boolean.FALSE, "No router answered. UPnP may be switched off on the router.");
            }
            // Holds the refusal text of the latest attempt, so after both leases fail it is the
            // two-hour attempt's description that reaches the final message.
            String errorMessage = "";
            // Try an unlimited lease first, then a two-hour one
            for (Number lease : (List<Number>) (List) kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 7200})) {
                // leaseSeconds is 0 on the first pass and 7200 on the second; a 2xx reply returns
                // at once, so the second request is sent only after a refusal.
                int leaseSeconds = lease.intValue();
                List searchTargets = UpnpPortMapper.INSTANCE.getSEARCH_TARGETS();
                kotlin.Pair reply = UpnpPortMapper.INSTANCE.sendSoapRequest(discoverGateway, "AddPortMapping", UpnpPortMapper.INSTANCE.buildAddPortMappingXml(discoverGateway, i, this.internalPort, this.localHost, leaseSeconds));
                int i2 = ((Number) reply.getFirst()).intValue();
                String str = (String) reply.getSecond();
                // A 2xx reply means the mapping was accepted; e.g. a 500 falls through, records
                // its error and moves to the next lease.
                if (200 <= i2 && i2 < 300) {
                    Object address;
                    try {
                        // Failing to read the external address does not fail the mapping; a thrown
                        // error or a Result.Failure result only leaves the address out of the message.
                        address = UpnpPortMapper.INSTANCE.getExternalIpAddress(discoverGateway);
                    } catch (Throwable th) {
                        address = kotlin.ResultKt.createFailure(th);
                    }
                    // A failure object becomes null so the cast below gives a null address instead
                    // of throwing a ClassCastException.
                    if (address instanceof kotlin.Result.Failure) {
                        address = null;
                    }
                    String externalAddress = (String) address;
                    String message = "The router now forwards port " + i + " to this TV" + (externalAddress != null ? " (internet address " + externalAddress + ")." : ".");
                    return new kotlin.Pair(Boolean.TRUE, message);
                }
                errorMessage = UpnpPortMapper.INSTANCE.parseErrorDescription(i2, str);
            }
            // Reached only after both lease values were refused.
            result = new kotlin.Pair(Boolean.FALSE, "The router refused: " + errorMessage);
        } catch (Exception e) {
            Boolean bool = Boolean.FALSE;
            String message = e.getMessage();
            // Exceptions from discovery or either request end here; a null exception message is
            // replaced by no reply.
            result = new kotlin.Pair(bool, "UPnP failed: " + (message == null ? "no reply" : message));
        }
        return result;
    }
}
