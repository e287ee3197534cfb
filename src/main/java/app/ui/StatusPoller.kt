package app.ui

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * Every 500 ms copies two values from [store] into [Accounts]; a second value that is not
 * positive is stored as 0.
 */
suspend fun StatusPoller(store: ExoPlayer) {
  while (true) {
    // Both casts throw unless store is an ExoPlayerImpl (not public, so the reads go through ExoPlayer).
    Accounts.positionMillis = store.currentPosition
    Accounts.durationMillis = store.duration.takeIf { it > 0 } ?: 0L
    delay(500)
  }
}
