/*
 * Suspending block that syncs the screen store's prefs through PrefsSync, then returns the
 * screen's built status.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

internal class ConfigSaveCoroutine(
    private val screen: ApiRoutes,
) : suspend (CoroutineScope) -> WebStatus {

    override suspend fun invoke(scope: CoroutineScope): WebStatus {
        PrefsSync.sync(screen.store.prefs)
        return screen.buildStatus()
    }
}
