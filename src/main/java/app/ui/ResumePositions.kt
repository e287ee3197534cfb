package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import org.json.JSONArray

/**
 * Saves where [player] is in [item] under [key] (PeriodicUpdater, every 10 s while a film plays):
 * its place in "resume_positions" as [position, length] in ms (Preferences.getResumeLong reads the
 * first), and its entry at the head of the continue-watching list (DeviceJson.devicesState and
 * "continue_items", which WatchHistory and the settings' clear row read). The position saved is put
 * in [saved]. Under 10 s in, nothing is saved: there is nothing to resume yet; nor once it has ended,
 * when PlaybackListener has taken it off the list.
 */
@Suppress("UNCHECKED_CAST")
internal fun saveResumePosition(player: ExoPlayer, prefs: Preferences, key: String, item: VodItem, saved: MutableState<*>) {
    val position = player.currentPosition
    if (position < 10_000L || player.playbackState == androidx.media3.common.Player.STATE_ENDED) return
    // An unknown length (C.TIME_UNSET) is kept as 0, which WatchHistory reads as unknown.
    val duration = player.duration.coerceAtLeast(0L)
    val positions = prefs.getResumePositions()
    positions.put(key, JSONArray().put(position).put(duration))
    prefs.setResumePositions(positions.toString())
    // The entry moves to the head of the list, replacing its earlier place.
    val entry = ContinueItem(key, item.title, item.url, item.series, item.poster, position, duration, System.currentTimeMillis())
    val list = listOf(entry) + DeviceJson.devicesState.value.filterNot { it.key == key }
    DeviceJson.devicesState.value = list
    prefs.saveString(Preferences.scopedKey("continue_items"), DeviceJson.encodeDevices(list))
    (saved as MutableState<Any?>).value = position
}
