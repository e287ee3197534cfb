package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.iptv.IptvClient

/**
 * Plays the selected live channel of [selection] on [player] as [extension] ("ts", or "m3u8" for
 * HLS), asking [client] for its stream address (a Free TV channel plays its own); [streamState] gets the address being played.
 */
fun setMediaItem(selection: ChannelSelection, streamState: MutableState<Any?>, player: ExoPlayer, client: IptvClient, extension: String) {
    val channel = selection.channels.getOrNull(selection.index) ?: return
    val url = channel.url.ifEmpty { client.liveStreamUrl(channel, extension) }
    streamState.value = url
    player.setMediaItem(MediaItem.fromUri(url))
    player.prepare()
    player.play()
}
