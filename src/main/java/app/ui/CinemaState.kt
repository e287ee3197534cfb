package app.ui

import java.util.concurrent.Executors

/**
 * Whether the cinema lights are down, the undo actions that bring each light back, and the one
 * background thread that runs the dim and undo jobs in turn.
 */
class CinemaState {
    @Volatile var running = false

    val actions = ArrayList<() -> Any?>()

    private val executor = Executors.newSingleThreadExecutor()

    /** Runs a job (a no-argument function) on the cinema thread, after any job before it. */
    val dispatch: (Any?) -> Any? = { job -> executor.execute { (job as () -> Any?).invoke() } }
}
