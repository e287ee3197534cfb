/*
 * One process-wide String-to-String ConcurrentHashMap shared by every caller of Caches.cache.
 */
package app.ui;

import java.util.concurrent.ConcurrentHashMap;

public abstract class Caches {
    public static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
}
