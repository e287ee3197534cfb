package app.ui;

public final class StringCache {
    public static final StringCache INSTANCE = new StringCache();
    /**
     * Volatile, so a write on one thread is seen by readers on others.
     */
    public static volatile String cachedValue = "";

    /** A domain ("binary_sensor") as a list shows it: "Binary sensor". */
    public static String labelFor(String domain) {
        String words = domain.replace('_', ' ');
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
