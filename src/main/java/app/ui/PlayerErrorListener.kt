/*
 * Watches an ExoPlayer for one channel and reports into four shared state holders. errorShown
 * splits the two error paths and is never reset here, so after one retry every later error for
 * this listener becomes a visible message. streamUrl holds the first failure's description until a
 * second failure is combined with it. errorMessage is the holder the two paths fill and the ready
 * state empties.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import app.iptv.IptvClient

/**
 * Player listener: on the first error it retries the channel as m3u8, on a later one it shows the
 * error message; the message is cleared when the player reports state 3.
 */
class PlayerErrorListener(
    private val dataSource: IptvClient,
    private val channel: ChannelSelection,
    private val navigator: androidx.media3.exoplayer.ExoPlayer,
    private val errorShown: MutableState<Any?>,
    private val streamUrl: MutableState<Any?>,
    private val retryState: MutableState<Any?>,
    private val errorMessage: MutableState<Any?>
) : Player.Listener {
    /**
     * Only onPlayerError and onPlaybackStateChanged react. Every other callback does nothing.
     */
    override fun onRenderedFirstFrame() {}

    override fun onIsPlayingChanged(z: Boolean) {}

    override fun onCues(list: List<androidx.media3.common.text.Cue>) {}

    override fun onPlayWhenReadyChanged(z: Boolean, i: Int) {}

    override fun onCues(c_: CueGroup) {}

    override fun onMediaItemTransition(f_: MediaItem?, i: Int) {}

    override fun onSurfaceSizeChanged(i: Int, i1: Int) {}

    override fun onPlayerErrorChanged(n_: PlaybackException?) {}

    override fun onTracksChanged(f0_: Tracks) {}

    override fun onAvailableCommandsChanged(p_: Player.Commands) {}

    override fun onIsLoadingChanged(z: Boolean) {}

    override fun onVideoSizeChanged(k0_: VideoSize) {}

    override fun onPlayerError(error: PlaybackException) {
        // The holder's value is cast to Boolean, so errorShown must start as true or false. A null
        // value fails the cast.
        if (!(errorShown.value as Boolean)) {
            errorShown.value = true
            streamUrl.value = GuideParser2.describeError(error)
            // The return keeps the first error from also filling errorMessage, so the m3u8 retry
            // happens without a visible error.
            setMediaItem(channel, retryState, navigator, dataSource, "m3u8")
            return
        }
        // streamUrl is read as String?, so a null shows as "null". First and second descriptions A
        // and B give "Can't play this channel. Stream: A | HLS: B".
        errorMessage.value = "Can't play this channel. Stream: " + (streamUrl.value as String?) + " | HLS: " + GuideParser2.describeError(error)
    }

    override fun onRepeatModeChanged(i: Int) {}

    override fun onAudioAttributesChanged(e_: AudioAttributes) {}

    override fun onDeviceInfoChanged(h0_: DeviceInfo) {}

    override fun onShuffleModeEnabledChanged(z: Boolean) {}

    override fun onPositionDiscontinuity(t_: Player.PositionInfo, t_1: Player.PositionInfo, i: Int) {}

    override fun onDeviceVolumeChanged(i: Int, z: Boolean) {}

    override fun onVolumeChanged(f: Float) {}

    override fun onMediaMetadataChanged(i_: MediaMetadata) {}

    override fun onPlaybackStateChanged(i: Int) {
        // 3 is Player.STATE_READY. Only that state clears the message, so buffering or ended
        // states leave a shown error in place.
        if(i == 3) {
            errorMessage.value = null
        }
    }

    override fun onMetadata(k_: Metadata) {}

    override fun onSkipSilenceEnabledChanged(z: Boolean) {}

    override fun onPlaybackParametersChanged(o_: PlaybackParameters) {}

    override fun onPlaybackSuppressionReasonChanged(i: Int) {}

    override fun onAudioSessionIdChanged(i: Int) {}

    override fun onTrackSelectionParametersChanged(q_: TrackSelectionParameters) {}
}
