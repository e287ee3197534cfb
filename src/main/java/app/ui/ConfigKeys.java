package app.ui;

// Content lambdas wrapped once, each under its fixed key.
public abstract class ConfigKeys {

    /**
     * Static finals: each wrapper is built once at class load and then reused by every caller.
     */
    public static final F.c_2 primaryKey = new F.c_2(HomeItemContent.separator, false, 818864779);

    public static final F.c_2 secondaryKey = new F.c_2(HomeItemContent.noAppsOnHome, false, 1238354320);
}
