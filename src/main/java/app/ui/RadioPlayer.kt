package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer

/**
 * The radio's one shared player and what it is playing: [station] while a station plays,
 * [status] for the connection state and [nowPlaying] for the current programme line.
 */
object RadioPlayer {
    // Built on the first station played, then reused for every later one.
    var player: ExoPlayer? = null

    val station: MutableState<RadioStation?> = mutableStateOf(null)
    val status: MutableState<String> = mutableStateOf("")
    val nowPlaying: MutableState<String> = mutableStateOf("")

    /** Sets the connection line ([status]): "Connecting...", an error, or empty once playing. */
    fun announce(text: String) {
        status.value = text
    }

    /** Stops the shared player and clears the station, so the now-playing card goes away. */
    fun stop() { player?.stop(); station.value = null; nowPlaying.value = ""; status.value = "" }
}
