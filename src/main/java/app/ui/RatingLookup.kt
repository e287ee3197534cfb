package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

object RatingLookup {
    /**
     * Starts one lookup per (id, title) pair in [scope], at most as many at once as [semaphore]
     * allows; each asks the server by id and stores what it finds in RatingFilter's cache.
     */
    fun fetchMissing(scope: CoroutineScope, missing: List<Pair<*, String>>, semaphore: Semaphore, context: Context, isTv: Boolean) {
        for ((id, title) in missing) {
            scope.launch(Dispatchers.IO) {
                semaphore.withPermit { RatingsSync(context, title, isTv, id?.toString()).run() }
            }
        }
    }
}
