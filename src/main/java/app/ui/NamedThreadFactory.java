/*
 * Thread factory whose threads differ only in name, chosen by a fixed type code; every thread is a
 * daemon, so the process can exit while these threads are still alive.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

/** Creates named daemon threads; {@link #type} selects the thread name. */
public final class NamedThreadFactory implements ThreadFactory {
    public final int type;

    public NamedThreadFactory(int type) {
        this.type = type;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Only 0, 1 and 2 have their own names; every other value, including negative ones, gets
        // the last name.
        switch (type) {
            case 0:
                {
                    Thread t = new Thread(runnable, "adb-control");
                    // Daemon status means these threads never hold the process open on their own.
                    t.setDaemon(true);
                    return t;
                }
            case 1:
                {
                    Thread t = new Thread(runnable, "cast-reply");
                    t.setDaemon(true);
                    return t;
                }
            case 2:
                {
                    Thread t = new Thread(runnable, "cinema-lights");
                    t.setDaemon(true);
                    return t;
                }
            default:
                {
                    Thread t = new Thread(runnable, "network-search");
                    t.setDaemon(true);
                    return t;
                }
        }
    }
}
