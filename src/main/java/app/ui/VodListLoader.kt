/*
 * run sets results to null and then calls rebuild. rebuild reads source once at its start, so a
 * change of source during a load only shows on the next run.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The VOD grid: films off the library (Movies) or shows off the schedule loader (Series), rating-filtered
 *  when `limit` is under 99. `results` goes null while loading, then holds the cards. */
internal class VodListLoader(
    private val limit: Int,
    private val repo: ContentRepository,
    private val livePins: (MediaKind) -> Set<String>,
    private val context: Context,
    private val results: MutableState<List<CardInfo>?>,
    private val source: MutableState<MediaKind>,
) {
    private suspend fun rebuild() {
        val s = source.value
        if (s == MediaKind.Series) {
            val shows = ScheduleLoader.loadShows()
            results.value = if (limit < 99) shows.filter { RatingFilter.isAllowed(it.title, true) } else shows
        } else {
            val rows = repo.filterByCategory(MediaKind.Movies, livePins, 60)
            val allowed = if (limit < 99) {
                // Ratings are fetched for every row first, so that isAllowed can judge each film
                // by its name. A limit of 99 or more skips both steps.
                RatingFilter.fetchMissingRatings(context, ArrayList(rows.map { it.id to it.name }), false)
                rows.filter { RatingFilter.isAllowed(it.name, false) }
            } else rows
            val format = SimpleDateFormat("d MMM", Locale.UK)
            // added is taken as Unix seconds, so multiplying by 1000 gives the milliseconds that
            // Date expects.
            results.value = allowed
                .map { CardInfo(title = it.name, note = "Added ${format.format(Date(it.added * 1000))}", image = it.image, details = MediaKind.Movies) }
        }
    }

    suspend fun run() {
        results.value = null
        rebuild()
    }
}
