package app.ui

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Runs four [DownloadSpeedProbe]s at once in [scope] and returns the results of all of them.
 */
suspend fun ParallelFetcher(startId: Long, totalBytes: AtomicLong, scope: CoroutineScope): Any =
  (1..4).map {
    // All four share one totalBytes counter. awaitAll throws if any probe fails.
    scope.async { DownloadSpeedProbe(startId, totalBytes) }
  }.awaitAll()
