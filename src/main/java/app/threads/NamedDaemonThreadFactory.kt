package app.threads

import java.util.concurrent.ThreadFactory

/**
 * Gives every thread it makes the same name and the given daemon flag.
 */
class NamedDaemonThreadFactory(
    val threadName: String,
    val daemon: Boolean,
) : ThreadFactory {
    /**
     * Names are not numbered, so all threads from one factory share the same name.
     */
    override fun newThread(r: Runnable): Thread =
        Thread(r, threadName).apply { isDaemon = daemon }
}
