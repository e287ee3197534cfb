/*
 * Does nothing unless controls are visible. It looks up the selection saved under "player_light"
 * among stations and passes any match to startOnce with forceRestart false.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class StationRestoreJob(
    private val monitor: RemoteKeyHandler,
    private val prefs: Preferences,
    private val stations: List<PhoneItem>,
    private val player: CoroutineScope,
    private val context: Context,
) {
    fun run() {
        if (!monitor.isControlsVisible()) return
        val station = resolveSelection(
            prefs.getStringOrEmpty("player_light"),
            stations,
        )
        if (station != null) {
            startOnce(monitor, player, context, prefs, station, forceRestart = false)
        }
    }
}
