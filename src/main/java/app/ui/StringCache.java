package app.ui;

public final class StringCache {
    public static final StringCache INSTANCE = new StringCache();
    /**
     * Volatile, so a write on one thread is seen by readers on others.
     */
    public static volatile String cachedValue = "";
}
