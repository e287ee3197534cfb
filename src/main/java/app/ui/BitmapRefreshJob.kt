package app.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Polls for a fresh bitmap every 1.5 s for 30 s, then bumps [retryState].
 * A load that yields null keeps the previous bitmap.
 */
suspend fun refreshBitmap(
    source: CameraConfig,
    preferCache: Boolean,
    fallbackState: MutableState<Bitmap?>,
    retryState: MutableState<Int>
) {
    // The 30 s window is wall-clock time and each load adds to the 1.5 s wait, so there are at
    // most 20 passes.
    val deadline = System.currentTimeMillis() + 30_000L
    while (System.currentTimeMillis() < deadline) {
        // An empty URL skips loading but still waits, so retryState is still bumped after 30 s.
        if (source.snapshotUrl.isNotEmpty()) {
            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                CameraThumbnailLoader(source, preferCache).load()
            }
            fallbackState.value = bitmap ?: fallbackState.value
        }
        delay(1_500L)
    }
    retryState.value = retryState.value + 1
}
