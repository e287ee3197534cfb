/*
 * Runs the task every eight seconds until cancelled; a null task returns at once.
 */
package app.ui

import kotlinx.coroutines.delay

private class PeriodicTask(private val task: (suspend () -> Unit)?) {

    suspend fun run() {
        while (true) {
            val current = task ?: return
            current()
            delay(8000)
        }
    }
}
