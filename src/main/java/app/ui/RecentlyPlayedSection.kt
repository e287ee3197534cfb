package app.ui

import androidx.compose.runtime.Composable

/**
 * The home's recently played games shelf ([GamePlay]s, as ItemsHolder keeps them), in the order given
 * (ShelfItemContent passes the first eight); OK plays one.
 */
@Composable
fun RecentlyPlayedSection(items: List<AppTrack>, onAction: (AppTrack) -> Unit) {
    ShelfRow("RECENTLY PLAYED", items, onAction)
}
