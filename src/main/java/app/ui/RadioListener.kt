package app.ui

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player

/** Listens to the shared radio player and puts the stream's current title in [RadioPlayer.nowPlaying]. */
class RadioListener : Player.Listener {
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        RadioPlayer.nowPlaying.value = mediaMetadata.title?.toString() ?: ""
    }
}
