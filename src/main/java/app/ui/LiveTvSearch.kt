package app.ui

import androidx.compose.runtime.mutableIntStateOf

/**
 * A search handed to the Live TV search screen from elsewhere (the voice or phone "search" ask).
 * The screen takes [query] and [type] once and clears them.
 */
object LiveTvSearch {
    @Volatile var query: String? = null

    /** Movies or Series narrow the search; null searches all kinds. */
    @Volatile var type: MediaKind? = null

    /** Bumped for each new search, so a repeat of the same query still counts as new. */
    val requests = mutableIntStateOf(0)
}
