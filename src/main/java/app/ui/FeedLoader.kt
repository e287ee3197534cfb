package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loads the list for the selected category into [resultsState]: the favourites, a "tag:" category,
 * a search (debounced, at least two characters) or any other category, off the main thread.
 */
class FeedLoader(
    private val categoryState: MutableState<Any?>,
    private val resultsState: MutableState<Any?>,
    private val queryState: MutableState<Any?>,
    private val repository: LauncherSettings,
) {
    suspend fun run() {
        // With no category, nothing loads and the previous results stay.
        val onPos = categoryState.value as String? ?: return
        // Results are null while a new list is loading.
        resultsState.value = null
        if (onPos == "favourites") {
            resultsState.value = RadioFavorites.getFavorites()
        } else if (onPos != "search") {
            resultsState.value =
                if (onPos.startsWith("tag:")) withContext(Dispatchers.IO) {
                    TagSearch(
                        repository, null,
                        onPos,
                    ).invokeSuspend(Unit)
                }
                else withContext(Dispatchers.IO) { ChannelListLoader(repository, null).invokeSuspend(Unit) }
        } else {
            val raw = queryState.value as String
            val term = raw.trim()
            // A query shorter than two characters after trimming gives an empty list with no
            // search. For example, " a " gives an empty list.
            if (term.length < 2) {
                resultsState.value = emptyList<Any?>()
            } else {
                // If this run is cancelled during the 600 ms wait, no search is made.
                delay(600)
                // The search itself runs off the main thread.
                resultsState.value = withContext(Dispatchers.IO) {
                    ChannelSearchQuery(queryState, null).invokeSuspend(Unit)
                }
            }
        }
    }
}
