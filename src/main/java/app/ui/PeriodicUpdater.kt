/*
 * Saves the player's resume position through saveResumePosition every ten seconds, starting ten
 * seconds after run begins, until the coroutine is cancelled.
 */
package app.ui

import kotlinx.coroutines.delay

internal class PeriodicUpdater(
    private val client: androidx.media3.exoplayer.ExoPlayer,
    private val prefs: Preferences,
    private val source: String,
    private val settings: VodItem,
    private val callback: androidx.compose.runtime.MutableState<*>
) {
    suspend fun run() {
        delay(10000)
        while (true) {
            saveResumePosition(client, prefs, source, settings, callback)
            delay(10000)
        }
    }
}
