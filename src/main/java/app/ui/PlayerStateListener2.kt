/*
 * Turns an ExoPlayer's callbacks into two Compose state flags, errorFlag and readyFlag, so a
 * screen reading them recomposes when playback fails or is ready. Only a playback error and a
 * playback-state change write to them, and they are only ever set to true, never cleared, so the
 * owner of the MutableState values must reset them before reuse. mode picks which callbacks write:
 * mode 0 reports readiness and end from state changes, any other mode reacts to errors alone.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

/**
 * mode is read on every callback and never changes, so one instance keeps one reporting style for
 * its whole life.
 */
class PlayerStateListener2(val errorFlag: MutableState<Boolean>,
                           val readyFlag: MutableState<Boolean>,
                           val mode: Int) : Player.Listener {

    /**
     * These empty overrides leave both flags untouched for the events they receive.
     */
    override fun onRenderedFirstFrame() {}

    override fun onSkipSilenceEnabledChanged(enabled: Boolean) {}

    override fun onCues(cues: List<Cue>) {}

    override fun onPlayWhenReadyChanged(ready: Boolean, reason: Int) {}

    override fun onMetadata(cue: Metadata) {}

    override fun onMediaItemTransition(item: MediaItem?, reason: Int) {}

    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    override fun onPlayerErrorChanged(error: PlaybackException?) {}

    override fun onDeviceInfoChanged(error: DeviceInfo) {}

    override fun onAvailableCommandsChanged(commands: Player.Commands) {}

    override fun onIsPlayingChanged(playing: Boolean) {}

    override fun onTracksChanged(tracks: Tracks) {}

    /**
     * In every mode an error raises errorFlag; outside mode 0 it also raises readyFlag, so a
     * caller waiting on readyFlag stops waiting when playback fails, e.g. mode 1 with an
     * unreachable URL ends with both flags true.
     */
    override fun onPlayerError(error: PlaybackException) {
        when (mode) {
            0 -> errorFlag.value = true
            else -> {
                errorFlag.value = true
                readyFlag.value = true
            }
        }
    }

    override fun onAudioSessionIdChanged(value: Int) {}

    override fun onCues(cues: CueGroup) {}

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    override fun onIsLoadingChanged(loading: Boolean) {}

    override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {}

    override fun onDeviceVolumeChanged(reason: Int, ready: Boolean) {}

    override fun onVolumeChanged(volume: Float) {}

    override fun onTrackSelectionParametersChanged(groups: TrackSelectionParameters) {}

    /**
     * Only mode 0 reacts here: media3's Player.STATE_READY (3) raises readyFlag and
     * Player.STATE_ENDED (4) raises errorFlag, while idle and buffering leave both flags alone.
     */
    override fun onPlaybackStateChanged(state: Int) {
        when (mode) {
            0 -> {
                if (state == 3) readyFlag.value = true
                if (state == 4) errorFlag.value = true
            }
        }
    }

    override fun onMediaMetadataChanged(metadata: MediaMetadata) {}

    override fun onShuffleModeEnabledChanged(enabled: Boolean) {}

    override fun onVideoSizeChanged(size: VideoSize) {}

    override fun onRepeatModeChanged(mode: Int) {}

    override fun onPlaybackSuppressionReasonChanged(mode: Int) {}

    override fun onPlaybackParametersChanged(params: PlaybackParameters) {}
}
