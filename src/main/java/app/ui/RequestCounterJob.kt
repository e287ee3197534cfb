/*
 * Serializes RatingsSync across callers with the shared mutex and runs it on the IO dispatcher. If
 * RatingsSync throws, the counter does not advance.
 */
package app.ui

import android.content.Context
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Runs [RatingsSync] under [mutex] and bumps [RatingFilter.revision] on every 8th call. */
suspend fun runRequestCounter(mutex: Mutex, counter: IntRef, appContext: Context, key: String, verbose: Boolean, besuApi: String){
    mutex.withLock {
        withContext(Dispatchers.IO) { RatingsSync(appContext, key, verbose, besuApi) }
    }

    counter.element++
    if (counter.element >= 8) {
        // The reset gives one revision bump per eight calls: calls 1–7 only count, and the eighth
        // resets and bumps.
        counter.element = 0
        RatingFilter.revision.intValue += 1
    }
}
