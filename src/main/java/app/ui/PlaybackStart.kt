package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Plays [item] on [player] from [positionMs] (0 starts from the beginning). What the callers'
 * [state] holds is not seen, so it is left as it is.
 */
fun startPlayback(scope: CoroutineScope, state: MutableState<*>, player: ExoPlayer, item: VodItem, positionMs: Long) {
    scope.launch {
        player.setMediaItem(MediaItem.fromUri(item.url), positionMs)
        player.prepare()
        player.play()
    }
}
