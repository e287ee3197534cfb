/*
 * Searches places for the current query on the IO dispatcher, then writes at most five hits and a
 * status message back into Compose state.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaceSearch2(
    private val queryState: androidx.compose.runtime.MutableState<String>,
    private val placesState: androidx.compose.runtime.MutableState<List<PlaceResult>>,
    private val messageState: androidx.compose.runtime.MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val q = queryState.value
        val hits = withContext(Dispatchers.IO) { PlaceSearch(q).search() as List<PlaceResult>? }
        // A null result counts as a failed search and clears the list; with eight hits, the first
        // five are shown.
        placesState.value = if (hits != null) hits.take(5) else emptyList()
        messageState.value =
            if (hits == null) "Couldn't search the place list."
            else if (hits.isEmpty()) "No places found." else "Choose yours:"
    }
}
