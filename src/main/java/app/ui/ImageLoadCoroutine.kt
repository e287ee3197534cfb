package app.ui

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ImageLoadCoroutine(
    private val player: ExoPlayer,
    private val request: VodItem,
    private val seekMillis: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Wait until at least one second has passed since the last refresh.
        val elapsed = System.currentTimeMillis() - PlaybackMode.lastRefreshMillis
        // Clamped to 0..1000 ms. For example, 300 ms since the last refresh means a 700 ms sleep.
        // A future timestamp still caps at one second.
        val sleepMs = (1_000L - elapsed).coerceIn(0L, 1_000L)
        if (sleepMs > 0) delay(sleepMs)
        // The local file is used only for a non-empty URL equal to lastError (the URL fetched ahead)
        // and an existing file. Otherwise the URL is played.
        val cached = ControlyHub.storageDir
            ?.takeIf { request.url.isNotEmpty() && request.url == ControlyHub.lastError && it.isFile }
        val item = cached?.let { Uri.fromFile(it) } ?: Uri.parse(request.url)
        val source = MediaItem.fromUri(item)
        player.setMediaItem(source)
        if (seekMillis > 0) player.seekTo(seekMillis)
        player.prepare()
        player.playWhenReady = true
    }
}
