package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

// Content lambda wrapped once under its fixed key.
public abstract class SortKeys {

    /**
     * Built once at class load and reused on every access.
     */
    public static final ComposableLambdaImpl any = new ComposableLambdaImpl(1988355547, false, HomeItemContent.INSTANCE.getLightButtonPrompt());
}
