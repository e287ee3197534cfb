package app.ui;

/** A UPnP service found on the router (e.g. WANIPConnection). */
public final class RouterService {
    public final String controlUrl;
    /**
     * ClosePortJob uses this as the xmlns of the SOAP body.
     */
    public final String serviceType;
    public RouterService(String str, String str2) {
        this.controlUrl = str;
        this.serviceType = str2;
    }
}
