/*
 * Suspend block that stops the player and, unless there is no source or the load is cancelled,
 * waits briefly, sets the HTTP headers and starts the source's stream.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ChannelLoader(
    val source: StreamSource?,
    val player: ExoPlayer,
    val httpFactory: DefaultHttpDataSource.Factory,
    val loading: MutableState<Any?>,
    val errorMessage: MutableState<Any?>,
    val cancelled: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Both flags are reset before the early return, so a cleared or cancelled load also leaves
        // no error shown.
        this.loading.value = false
        this.errorMessage.value = ""
        val source = this.source
        if (source == null || (this.cancelled.value as Boolean)) {
            this.player.stop()
            this.player.clearMediaItems()
            return
        }
        this.player.stop()
        // This runs after stop, so the old stream stays halted during the 1.2-second wait.
        delay(1200L)
        val agent = source.userAgent
        // An empty agent is passed as null rather than as an empty string.
        val userAgent = if (agent.length == 0) null else agent
        val factory = this.httpFactory
        factory.setUserAgent(userAgent)
        val referrer = source.referrer
        // Headers are set on the factory before prepare, when loading begins; an empty referrer
        // gives an empty map with no Referer entry.
        factory.setDefaultRequestProperties(if (referrer.length == 0) emptyMap() else mapOf(Pair("Referer", referrer)))
        this.player.setMediaItem(MediaItem.fromUri(source.tsUrl))
        val exoPlayer = this.player
        exoPlayer.prepare()
        exoPlayer.setPlayWhenReady(true)
    }
}
