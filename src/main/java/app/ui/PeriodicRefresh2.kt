/*
 * Computes the proxy address of one entry on the IO dispatcher.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PeriodicRefresh2(private val entry: PlayableEntry) {
    suspend operator fun invoke() = withContext(Dispatchers.IO) { toProxyUri(entry) }
}
