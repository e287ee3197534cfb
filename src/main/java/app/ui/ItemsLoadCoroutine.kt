package app.ui

import app.data.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds [Preferences] from the settings of [screen] and runs the work on them on the IO dispatcher,
 * returning its result.
 */
internal suspend fun ready(screen: ApiRoutes): Any? {
    // The settings snapshot is taken on the caller's dispatcher; only the load runs on IO.
    val preferences = Preferences(screen.store.settings.snapshot())
    return withContext(Dispatchers.IO) {
        preferences.load()
    }
}
