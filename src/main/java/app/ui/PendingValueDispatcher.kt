/*
 * Loads the series episodes for the pending item's id and does nothing while no item is set.
 */
package app.ui

import androidx.compose.runtime.MutableState

class PendingValueDispatcher(
    private val source: MutableState<IptvItem?>,
    private val dispatcher: ContentRepository,
) {
    suspend fun run() {
        val value = source.value
        if (value != null) {
            dispatcher.loadSeriesEpisodes(value.id)
        }
    }
}
