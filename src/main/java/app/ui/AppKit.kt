package app.ui

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import org.json.JSONObject

object AppKit {
    /** The saved Plex login (see CameraSaver.savePlexServer); empty fields when none is saved. */
    fun plexConfig(prefs: Preferences): ServerConfig2 {
        val json = runCatching { JSONObject(prefs.getStringOrEmpty("plex")) }.getOrElse { JSONObject() }
        return ServerConfig2(json.optString("server"), json.optString("token"), json.optString("clientId"))
    }

    /**
     * A player already preparing and set to play [camera]'s stream: the small stream when [small]
     * is set and the camera has one, else the main stream. The caller releases it.
     */
    fun buildPlayer(context: Context, camera: CameraConfig, small: Boolean): ExoPlayer {
        val url = if (small && camera.smallStream.isNotBlank()) camera.smallStream else camera.mainStream
        return ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }
}
