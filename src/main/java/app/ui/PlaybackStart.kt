package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Plays [item] on [player] from [positionMs] (0 starts from the beginning) through
 * ImageLoadCoroutine: at least a second after the last stream change, from the episode fetched
 * ahead when it is this one. The change is then stamped in PlaybackMode.lastRefreshMillis. What
 * the callers' [state] holds is not seen, so it is left as it is.
 */
fun startPlayback(scope: CoroutineScope, state: MutableState<*>, player: ExoPlayer, item: VodItem, positionMs: Long) {
    scope.launch {
        ImageLoadCoroutine(player, item, positionMs)(this)
        PlaybackMode.lastRefreshMillis = System.currentTimeMillis()
    }
}
