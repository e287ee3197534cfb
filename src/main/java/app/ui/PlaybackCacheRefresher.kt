/*
 * Polls an ExoPlayer every 2 s while enabled, fetching the up-next item once near the end of
 * playback and clearing it after a seek back.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun refreshUpNext(player: ExoPlayer, item: VodItem, state: MutableState<Boolean>, channelEpg: MutableState<VodItem?>, fetchDone: MutableState<Boolean>) {
    // Returns at once when disabled; otherwise the loop ends only through cancellation or an
    // exception.
    if (!state.value) return
    delay(2_000)
    while (true) {
        val pos = player.currentPosition
        val dur = player.duration
        when {
            // At 58 min of a 60-min item, 120,000 ms remain and playback is past halfway, so next
            // is fetched once; fetchDone stops repeats even if next returns null.
            dur > 0 && dur - pos in 0L..180_000L && pos > dur / 2 -> {
                if (channelEpg.value == null && !fetchDone.value) {
                    channelEpg.value = item.next?.invoke()
                    fetchDone.value = true
                }
            }
            // More than 190 s left clears the item and re-arms fetching; between 180 and 190 s
            // left, nothing changes.
            player.duration > 0 && player.duration - player.currentPosition > 190_000 -> {
                channelEpg.value = null
                fetchDone.value = false
            }
        }
        delay(2_000)
    }
}
