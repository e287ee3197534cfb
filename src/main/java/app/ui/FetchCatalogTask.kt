/*
 * Runs one catalog search and writes the outcome into Compose state. A short query or an empty
 * filter set clears the results. Otherwise it sets loading, waits 600 ms and searches the
 * repository. When the active profile is below 99, it first fetches missing ratings for movie and
 * series hits. It then keeps live hits plus the hits RatingFilter allows, stores them, clears
 * loading and error, and scrolls the grid to the top.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class FetchCatalogTask(
    private val query: String,
    private val filters: Set<MediaKind>,
    private val repository: ContentRepository,
    private val sortOrder: (MediaKind) -> Set<String>,
    private val context: Context,
    private val resultsState: MutableState<List<IptvHit>?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val refresher: androidx.compose.foundation.lazy.grid.LazyGridState,
) {

    suspend fun run() {
        // A one-character query such as "a", or no filters at all, resets results to null without
        // searching.
        if (query.length < 2 || filters.isEmpty()) {
            resultsState.value = null
            loadingState.value = false
            return
        }
        loadingState.value = true
        // If the calling coroutine is cancelled during this pause, delay throws
        // CancellationException and no search is made.
        delay(600L)

        val results = repository.search(query, filters, sortOrder)

        if (ActiveProfile.current() < 99) {
            RatingFilter.fetchMissingRatings(
                context,
                results.filter { it.kind == MediaKind.Movies }.mapTo(ArrayList()) { Pair(it.id, it.name) },
                false
            )
            RatingFilter.fetchMissingRatings(
                context,
                results.filter { it.kind == MediaKind.Series }.mapTo(ArrayList()) { Pair(it.id, it.name) },
                true
            )
        }
        // Live hits always pass. Movies and series pass only when RatingFilter.isAllowed accepts
        // the name, and the second argument tells it whether the hit is a series.
        val shown = results.filter {
            it.kind == MediaKind.Live ||
                RatingFilter.isAllowed(it.name, it.kind == MediaKind.Series)
        }
        resultsState.value = shown
        loadingState.value = false
        errorState.value = null
        // A failure to scroll is swallowed, so the results already stored stay in place.
        try {
            refresher.scrollToItem(0)
        } catch (ignored: Throwable) {
        }
    }
}
