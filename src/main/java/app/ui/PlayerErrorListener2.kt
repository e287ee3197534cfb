/*
 * Turns media3 player events into RadioPlayer state. Playback state changes become status text
 * passed to RadioPlayer.announce, errors become a fixed message, and the station metadata title is
 * written to RadioPlayer.nowPlaying. No call here reads or keeps its own state, so the listener
 * can be attached to a player at any point.
 */
package app.ui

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

/**
 * The radio player's listener (DispatchTask kind 8). Only onPlayerError, onPlaybackStateChanged and onMediaMetadataChanged act; every other callback is left empty.
 */
class PlayerErrorListener2 : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {}
    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onVideoSizeChanged(playbackState: VideoSize) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, state: Int) {}
    override fun onDeviceVolumeChanged(playWhenReady: Int, state: Boolean) {}
    /**
     * Every error reaching onPlayerError shows the same fixed message, while onPlayerErrorChanged takes the same type and does
     * nothing.
     */
    override fun onPlayerError(error: PlaybackException) {
        RadioPlayer.announce("This station isn't playing right now. Try another.")
    }
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    override fun onAudioAttributesChanged(cues: AudioAttributes) {}
    override fun onCues(size: CueGroup) {}
    override fun onVolumeChanged(volume: Float) {}
    /**
     * Each state change makes exactly one announce call, so the status text follows every
     * transition the player reports.
     */
    override fun onPlaybackStateChanged(state: Int) {
        RadioPlayer.announce(
            when (state) {
                2 -> "Connecting..."
                // Once the stream is ready, an empty string replaces the "Connecting..." text.
                3 -> ""
                else -> RadioPlayer.status.value
            }
        )
    }
    override fun onDeviceInfoChanged(info: DeviceInfo) {}
    override fun onIsLoadingChanged(playing: Boolean) {}
    override fun onSurfaceSizeChanged(direction: Int, track: Int) {}
    override fun onMediaItemTransition(item: MediaItem?, reason: Int) {}
    /**
     * Both onCues overloads, the CueGroup one and this list one, are empty, so text cues from the
     * stream are ignored.
     */
    override fun onCues(items: List<androidx.media3.common.text.Cue>) {}
    override fun onAvailableCommandsChanged(params: Player.Commands) {}
    override fun onRenderedFirstFrame() {}
    override fun onTracksChanged(tracks: Tracks) {}
    override fun onMediaMetadataChanged(metadata: MediaMetadata) {
        // A null metadata.title gives an empty search text, not "null".
        RadioPlayer.nowPlaying.value = metadata.title?.toString().orEmpty()
    }
    override fun onMetadata(cues: Metadata) {}
    override fun onShuffleModeEnabledChanged(shuffled: Boolean) {}
    override fun onPlaybackSuppressionReasonChanged(captionFormat: Int) {}
    override fun onPlaybackParametersChanged(params: PlaybackParameters) {}
    override fun onAudioSessionIdChanged(repeatCount: Int) {}
    override fun onSkipSilenceEnabledChanged(disabled: Boolean) {}
    override fun onTrackSelectionParametersChanged(params: TrackSelectionParameters) {}
    override fun onRepeatModeChanged(state: Int) {}
}
