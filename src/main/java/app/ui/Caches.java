package app.ui;

import j$.util.concurrent.ConcurrentHashMap;

public abstract class Caches {
    /**
     * Process-wide map; ConcurrentHashMap rejects null keys and values.
     */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
