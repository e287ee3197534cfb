/*
 * Keeps Accounts.transportState in step with the player and hands the action to the handler
 * wrapped in PlayerCallback. Code 1 is posted right after playback ends and code 2 three seconds
 * after an error.
 */
package app.ui

import android.os.Handler
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// Mirrors the player state into Accounts.transportState and posts the given action on errors
// and when playback ends.
class PlayerStateListener(val player: ExoPlayer, val handler: Handler, action: PlayerAction) : Player.Listener {
	val action: () -> Unit = action

	override fun onIsPlayingChanged(isPlaying: Boolean) {
		// Outside READY the state string belongs to onPlaybackStateChanged, so a play/pause flip
		// while buffering leaves TRANSITIONING in place.
		if (player.playbackState == Player.STATE_READY) {
			Accounts.transportState = if (isPlaying) "PLAYING" else "PAUSED_PLAYBACK"
		}
	}

	override fun onPlayerError(error: PlaybackException) {
		Accounts.transportState = "STOPPED"
		handler.postDelayed(PlayerCallback(2, action as PlayerAction), 3000L)
	}

	override fun onPlaybackStateChanged(playbackState: Int) {
		Accounts.transportState = when (playbackState) {
			Player.STATE_BUFFERING -> "TRANSITIONING"
			Player.STATE_READY -> if (player.playWhenReady) "PLAYING" else "PAUSED_PLAYBACK"
			else -> "STOPPED"
		}
		if (playbackState == Player.STATE_ENDED) {
			handler.post(PlayerCallback(1, action as PlayerAction))
		}
	}
}
