/*
 * Runs PrefsSync.sync on the stored preferences, without using the scope.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

final class WorkerCoroutine(private val prefs: Preferences) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PrefsSync.sync(this.prefs)
    }
}
