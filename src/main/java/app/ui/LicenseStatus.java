/*
 * Four singleton license states created at class load. With no equals override they compare by
 * identity, so callers must use these exact instances.
 */
package app.ui;

public final class LicenseStatus extends LicenseState {
    public static final LicenseStatus licensed;
    public static final LicenseStatus expired;
    public static final LicenseStatus unlicensed;
    public static final LicenseStatus unknown;

    static {
        licensed = new LicenseStatus();
        expired = new LicenseStatus();
        unlicensed = new LicenseStatus();
        unknown = new LicenseStatus();
    }
}
