package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

// Content lambdas wrapped once, each under its fixed key.
public abstract class ThemeKeys {

    /**
     * Created once at class load; both fields are shared and never rebuilt.
     */
    public static final ComposableLambdaImpl any = new ComposableLambdaImpl(2133261180, false, ContentLambda2.collapsed);

    public static final ComposableLambdaImpl state = new ComposableLambdaImpl(1383529651, false, ContentLambda2.expanded);
}
