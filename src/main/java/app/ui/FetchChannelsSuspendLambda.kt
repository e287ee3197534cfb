package app.ui

import app.iptv.IptvClient
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun fetchChannels(
    request: IptvChannel,
    loading: MutableState<Any?>,
    error: MutableState<Any?>,
    channels: MutableState<Any?>,
    repo: ChoiceState,
    progress: MutableState<Any?>,
    fetcher: IptvClient,
    cache: EpgSource,
    busy: MutableState<Any?>,
    count: MutableState<Any?>,
) {
    SharedStateHolder.message = request.id
    // Waits until one second has passed since AppList.lastRefreshMillis. Example: a refresh 300 ms
    // ago waits 700 ms; one a second or more ago gives no wait.
    val wait = (1000L - (System.currentTimeMillis() - AppList.lastRefreshMillis)).coerceIn(0L, 1000L)
    if (wait > 0L) delay(wait)
    loading.value = false
    error.value = null
    channels.value = emptyList<Any?>()
    setMediaItem(repo, progress, fetcher, cache, "ts")
    busy.value = true
    count.value = (count.value as Number).toInt() + 1
    // Any fetch failure leaves channels as an empty list instead of throwing.
    val finished = try {
        withContext(Dispatchers.IO, EpgFetcher(cache, request.id, 8, null)) as List<*>
    } catch (e: Throwable) { emptyList<Any?>() }
    channels.value = finished
}
