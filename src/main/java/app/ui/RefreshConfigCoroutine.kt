/*
 * Loads FreeTvManager's config from the given preferences on the IO dispatcher.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun refreshConfig(source: Preferences) = withContext(Dispatchers.IO) {
    FreeTvManager.loadConfig(source)
}
