package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ShelfItemContent(
    private val items: List<AppTrack>,
    private val onAction: (AppTrack) -> Unit,
    private val tag: Int,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) = when (tag) {
        0 -> WatchLaterSection(items, onAction)
        // Recently played shows at most the first eight items.
        1 -> RecentlyPlayedSection(items.take(8), onAction)
        2 -> ShelfButtons(items, onAction)
        else -> StoryCard(
            "Surprise me", "A story from your shelf", Modifier, null, "🎲",
            { onAction(items.random()) },
        )
    }
}

/**
 * A home shelf of [items], chosen by their type as the class's tag chooses: watch-later titles
 * ([IptvFavourite]) under WATCH LATER, games ([GamePlay]) under RECENTLY PLAYED (the first eight),
 * anything else (the home's buttons) as a row with no header. OK hands the item to [onAction].
 */
@Composable
internal fun <T : AppTrack> ShelfItemContent(items: List<T>, onAction: (T) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val open = onAction as (AppTrack) -> Unit
    when (items.firstOrNull()) {
        is IptvFavourite -> WatchLaterSection(items, open)
        is GamePlay -> RecentlyPlayedSection(items.take(8), open)
        else -> ShelfButtons(items, open)
    }
}
