package app.ui

import androidx.compose.runtime.Composable

/** The home's own buttons ([HomeButton]) as a row with no header; OK runs one. */
@Composable
fun ShelfButtons(items: List<AppTrack>, onAction: (AppTrack) -> Unit) {
    ShelfRow(null, items, onAction)
}
