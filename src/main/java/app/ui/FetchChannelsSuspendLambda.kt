/*
 * Clears the channel state and refills it with a list fetched on the IO dispatcher for one
 * request. The request id goes into SharedStateHolder first, then the call is throttled against
 * the last refresh time, the flags and list are reset, and setMediaItem runs with the "ts"
 * extension before busy is raised and the counter bumped.
 */
package app.ui

import app.iptv.IptvClient
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun fetchChannels(
    request: IptvChannel,
    loading: MutableState<Any?>,
    error: MutableState<Any?>,
    channels: MutableState<Any?>,
    repo: ChannelSelection,
    progress: MutableState<Any?>,
    fetcher: ExoPlayer,
    cache: IptvClient,
    busy: MutableState<Any?>,
    count: MutableState<Any?>,
) {
    SharedStateHolder.message = request.id
    // Waits until one second has passed since PlaybackMode.lastRefreshMillis. Example: a refresh 300 ms
    // ago waits 700 ms; one a second or more ago gives no wait.
    val wait = (1000L - (System.currentTimeMillis() - PlaybackMode.lastRefreshMillis)).coerceIn(0L, 1000L)
    if (wait > 0L) delay(wait)
    loading.value = false
    error.value = null
    channels.value = emptyList<Any?>()
    setMediaItem(repo, progress, fetcher, cache, "ts")
    busy.value = true
    // count must already hold a Number, and each call adds one, so 3 becomes 4.
    count.value = (count.value as Number).toInt() + 1
    // Any throwable from the fetch yields an empty list, so channels is always assigned a list
    // here.
    val finished = try {
        withContext(Dispatchers.IO, EpgFetcher(cache, request.id, 8, null) as suspend CoroutineScope.() -> Any?) as List<*>
    } catch (e: Throwable) { emptyList<Any?>() }
    channels.value = finished
}
