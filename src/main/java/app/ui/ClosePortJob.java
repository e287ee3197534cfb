package app.ui;

import java.util.List;

/**
 * Asks the router over UPnP to delete the TCP mapping for externalPort. Every Exception is caught,
 * so the caller always gets a pair of success flag and message.
 */
public final class ClosePortJob extends b3.i_2 implements k3.p_2 {
    public final int externalPort;

    public ClosePortJob(int i, Z2.d_2 continuation) {
        super(2, continuation);
        this.externalPort = i;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new ClosePortJob(this.externalPort, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ClosePortJob) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String message;
        int i = this.externalPort;
        a.a_2.S(result);
        try {
            List searchTargets = UpnpPortMapper.SEARCH_TARGETS;
            RouterService discoverGateway = UpnpPortMapper.discoverGateway();
            // With no gateway found, nothing is sent and failure is reported.
            if (discoverGateway == null) {
                return new U2.g_2(Boolean.FALSE, "No router answered.");
            }
            U2.g_2 pair = UpnpPortMapper.sendSoapRequest(discoverGateway, "DeletePortMapping", "<u:DeletePortMapping xmlns:u=\"" + discoverGateway.serviceType + "\"><NewRemoteHost></NewRemoteHost><NewExternalPort>" + i + "</NewExternalPort><NewProtocol>TCP</NewProtocol></u:DeletePortMapping>");
            int intValue = ((Number) pair.a).intValue();
            String str = (String) pair.b;
            // Any 2xx status counts as success; other statuses get their text from
            // parseErrorDescription.
            Boolean success = 200 <= intValue && intValue < 300;
            if (200 <= intValue && intValue < 300) {
                message = "Closed port " + i + " on the router.";
            } else {
                message = UpnpPortMapper.parseErrorDescription(intValue, str);
            }
            return new U2.g_2(success, message);
        } catch (Exception e) {
            Boolean bool = Boolean.FALSE;
            StringBuilder sb = new StringBuilder("UPnP failed: ");
            String errorMessage = e.getMessage();
            // A null exception message is shown as "no reply".
            sb.append(errorMessage == null ? "no reply" : errorMessage);
            return new U2.g_2(bool, sb.toString());
        }
    }
}
