package app.ui

import androidx.compose.runtime.Composable

/**
 * The heading of a console's own page on the Games tab (TvScreenContent, kind 3): the console's
 * emoji and name, as its row on the tab shows them.
 */
@Composable
fun EntryHeader(entry: Channel, kind: Int) {
    ScreenTitle("${entry.group}  ${entry.name}")
}
