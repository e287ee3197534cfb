package app.ui

import androidx.compose.runtime.MutableState
import app.player.Commands
import app.player.CueGroup
import app.player.MediaItem
import app.player.MediaMetadata
import app.player.PlaybackException
import app.player.PlaybackParams
import app.player.PlayerError
import app.player.PlayerListener
import app.player.PositionInfo
import app.player.Timeline
import app.player.TrackGroups
import app.player.Tracks
import app.player.VideoSize
import app.text.Cue

/**
 * mode 0 follows playback-state changes as well as errors; any other mode reacts only to player
 * errors. Both flags are only ever set to true here, never reset.
 */
class PlayerStateListener2(val errorFlag: MutableState<Boolean>,
                           val readyFlag: MutableState<Boolean>,
                           val mode: Int) : PlayerListener {

    override fun onFirstFrame() {}

    override fun onSkipSilenceEnabled(enabled: Boolean) {}

    override fun onCues(cues: List<Cue>) {}

    override fun onPlayWhenReadyChanged(reason: Int, ready: Boolean) {}

    override fun onCueText(cue: Cue) {}

    override fun onMediaItemTransition(item: MediaItem, reason: Int) {}

    override fun onSizeChanged(width: Int, height: Int) {}

    override fun onErrorCleared(error: PlayerError) {}

    override fun onPlaybackFailed(error: PlaybackException) {}

    override fun onAvailableCommands(commands: Commands) {}

    override fun onIsPlayingChanged(playing: Boolean) {}

    override fun onTracksChanged(tracks: Tracks) {}

    /**
     * In a mode other than 0, an error also sets readyFlag, so whatever waits on readiness stops
     * waiting even though playback failed.
     */
    override fun onPlayerError(error: PlayerError) {
        when (mode) {
            0 -> errorFlag.value = true
            else -> {
                errorFlag.value = true
                readyFlag.value = true
            }
        }
    }

    override fun onValueChanged(value: Int) {}

    override fun onCueGroup(cues: CueGroup) {}

    override fun onTimelineRefresh(timeline: Timeline) {}

    override fun onLoading(loading: Boolean) {}

    override fun onPositionDiscontinuity(reason: Int, old: PositionInfo, new: PositionInfo) {}

    override fun onPlayWhenReady(reason: Int, ready: Boolean) {}

    override fun onVolume(volume: Float) {}

    override fun onTracks(groups: TrackGroups) {}

    /**
     * Only mode 0 reacts. State 3 sets readyFlag and state 4 sets errorFlag; every other state is
     * ignored.
     */
    override fun onPlaybackState(state: Int) {
        when (mode) {
            0 -> {
                if (state == 3) readyFlag.value = true
                if (state == 4) errorFlag.value = true
            }
        }
    }

    override fun onMetadata(metadata: MediaMetadata) {}

    override fun onSkipSilence(enabled: Boolean) {}

    override fun onVideoSizeChanged(size: VideoSize) {}

    override fun onRepeatMode(mode: Int) {}

    override fun onShuffleMode(mode: Int) {}

    override fun onPlaybackParametersChanged(params: PlaybackParams) {}
}
