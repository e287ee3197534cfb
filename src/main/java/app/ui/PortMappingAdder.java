package app.ui;

import java.util.List;

/**
 * Asks the router over UPnP to forward externalPort to internalPort on localHost; returns a pair
 * of success flag and message.
 */
public final class PortMappingAdder extends b3.i_2 implements k3.p_2 {
    public final int externalPort;
    public final int internalPort;
    public final String localHost;
    public Object scope;

    public PortMappingAdder(int i, int i2, String str, Z2.d_2 continuation) {
        super(2, continuation);
        this.externalPort = i;
        this.internalPort = i2;
        this.localHost = str;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        PortMappingAdder portMappingAdder = new PortMappingAdder(this.externalPort, this.internalPort, this.localHost, continuation);
        // The scope is stored here because invokeSuspend reads it from this field.
        portMappingAdder.scope = value;
        return portMappingAdder;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PortMappingAdder) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        U2.g_2 result;
        int i = this.externalPort;
        a.a_2.S(value);
        w3.z_2 coroutineScope = (w3.z_2) this.scope;
        try {
            RouterService discoverGateway = UpnpPortMapper.discoverGateway();
            if (discoverGateway == null) {
                return new U2.g_2(Boolean.FALSE, "No router answered. UPnP may be switched off on the router.");
            }
            String errorMessage = "";
            // Try an unlimited lease first, then a two-hour one
            for (Number lease : (List<Number>) V2.q_2.f0(new Integer[]{0, 7200})) {
                int leaseSeconds = lease.intValue();
                List searchTargets = UpnpPortMapper.SEARCH_TARGETS;
                U2.g_2 reply = UpnpPortMapper.sendSoapRequest(discoverGateway, "AddPortMapping", UpnpPortMapper.buildAddPortMappingXml(discoverGateway, i, this.internalPort, this.localHost, leaseSeconds));
                int i2 = ((Number) reply.a).intValue();
                String str = (String) reply.b;
                if (200 <= i2 && i2 < 300) {
                    Object address;
                    try {
                        // Failing to read the external address does not fail the mapping; a thrown
                        // error or a U2.h_2 result only leaves the address out of the message.
                        address = UpnpPortMapper.getExternalIpAddress(discoverGateway);
                    } catch (Throwable th) {
                        address = a.a_2.u(th);
                    }
                    if (address instanceof U2.h_2) {
                        address = null;
                    }
                    String externalAddress = (String) address;
                    String message = "The router now forwards port " + i + " to this TV" + (externalAddress != null ? " (internet address " + externalAddress + ")." : ".");
                    return new U2.g_2(Boolean.TRUE, message);
                }
                // Only the description of the last refusal reaches the final message.
                errorMessage = UpnpPortMapper.parseErrorDescription(i2, str);
            }
            result = new U2.g_2(Boolean.FALSE, "The router refused: " + errorMessage);
        } catch (Exception e) {
            Boolean bool = Boolean.FALSE;
            String message = e.getMessage();
            // A null exception message is shown as "no reply".
            result = new U2.g_2(bool, "UPnP failed: " + (message == null ? "no reply" : message));
        }
        return result;
    }
}
