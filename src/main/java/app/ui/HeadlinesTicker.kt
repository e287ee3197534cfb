/*
 * Runs an endless headline ticker. It first refreshes the news feed on the IO dispatcher, then
 * each round joins the current headlines with bullet separators and publishes them, with the
 * source label, into the two states.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class HeadlinesTicker(
    private val source: NewsSource?,
    private val headlines: MutableState<String>,
    private val headlineSource: MutableState<String>,
) {
    suspend fun run() {
        withContext(Dispatchers.IO, NewsFeedUpdater(source, null) as suspend CoroutineScope.() -> Any?)
        // The loop has no exit of its own and ends only when the calling coroutine is cancelled,
        // at delay or withContext.
        while (true) {
            // defaultSettings is read anew on every round rather than once before the loop.
            val settings = defaultSettings
            headlines.value = (settings.format as List<Headline>).joinToString(
                "     \u2022     ", transform = MappingFunctions.headlineValue as (Headline) -> CharSequence)
            headlineSource.value = settings.bitReader as String
            // Publishes every 15 seconds, refreshing the feed on IO between rounds
            delay(15000L)
            withContext(Dispatchers.IO, NewsFeedUpdater(source, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
