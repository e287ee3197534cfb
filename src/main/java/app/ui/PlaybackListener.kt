package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/** Preview listener: on the first error it retries once with the HLS stream, then reports both errors. */
internal class PreviewPlaybackListener(
    private val store: MutableState<RequestInfo?>,
    private val player: ExoPlayer,
    private val preparingState: MutableState<Boolean>,
    private val streamInfoState: MutableState<String>,
    private val statusState: MutableState<String>,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Errors are ignored while no request info is present.
        val value = store.value ?: return
        val cookie = value.cookie
        // preparingState marks that the HLS retry has started, so only the first error retries. A
        // later error goes to the report branch.
        if (!preparingState.value && cookie != null) {
            preparingState.value = true
            // Keeps the first error's text so the final status can show both.
            streamInfoState.value = GuideParser2.describeError(error)
            player.setMediaItem(MediaItem.fromUri(cookie))
            player.prepare()
        } else {
            // Without an HLS URL there is no fallback to report.
            statusState.value = if (cookie == null) "No preview" else "Stream: " + streamInfoState.value + " | HLS: " + GuideParser2.describeError(error)
        }
    }
}

internal class PlaybackListener(
    private val statusState: MutableState<String>,
    private val store: Preferences,
    private val url: String,
    private val item: VodItem,
    private val currentItem: MutableState<VodItem?>,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        statusState.value = "Can't play this one."
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only the ended state records the item as played.
        if (playbackState == Player.STATE_ENDED) {
            store.addWatchedKeys(url)
            PlaybackHistory.onFinished(url, store, item)
            // Moves on to the next item when auto-play is enabled.
            if (PlaybackSettings.autoPlayNext) {
                // A missing next function, or one returning null, clears the current item.
                currentItem.value = item.next?.invoke()
            }
        }
    }
}
