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
