package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

// Content lambdas wrapped once, each under its fixed key.
public abstract class ConfigKeys {

    /**
     * Static finals: each wrapper is built once at class load and then reused by every caller.
     */
    public static final ComposableLambdaImpl primaryKey = new ComposableLambdaImpl(818864779, false, HomeItemContent.INSTANCE.getSeparator());

    public static final ComposableLambdaImpl secondaryKey = new ComposableLambdaImpl(1238354320, false, HomeItemContent.INSTANCE.getNoAppsOnHome());
}
