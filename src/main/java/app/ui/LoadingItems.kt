package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/** The rows a list shows while its results are not loaded yet. */
object LoadingItems {
    /** One "Loading…" row, as a TvLazyListScope item. */
    val loading: @Composable TvLazyListItemScope.() -> Unit = { Text("Loading\u2026", color = Color.White) }
}
