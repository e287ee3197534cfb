package app.ui

import androidx.compose.runtime.Composable

/** The home's watch-later shelf: the IPTV titles kept to watch later; OK opens one. */
@Composable
fun WatchLaterSection(items: List<AppTrack>, onAction: (AppTrack) -> Unit) {
    ShelfRow("WATCH LATER", items, onAction)
}
