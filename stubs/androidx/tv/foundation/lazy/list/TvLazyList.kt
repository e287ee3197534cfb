// Stand-in for androidx.tv:tv-foundation's lazy list, which no registry here serves: the launcher's
// TV lists hand on to Compose foundation's LazyColumn, whose scopes they share.
package androidx.tv.foundation.lazy.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.items as lazyItems
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each TV list type is Compose foundation's own, so this column has no pivotOffsets parameter and
 * scrolls as LazyColumn does, unlike tv-foundation, whose TvLazyColumn keeps a focused item at its
 * pivot offsets.
 */
typealias TvLazyListScope = LazyListScope
typealias TvLazyListItemScope = LazyItemScope
typealias TvLazyListState = LazyListState

@Composable
fun rememberTvLazyListState(): TvLazyListState = rememberLazyListState()

@Composable
fun TvLazyColumn(
    modifier: Modifier = Modifier,
    state: TvLazyListState = rememberTvLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    userScrollEnabled: Boolean = true,
    content: TvLazyListScope.() -> Unit,
) = LazyColumn(
    modifier = modifier, state = state, contentPadding = contentPadding, reverseLayout = reverseLayout,
    verticalArrangement = verticalArrangement, horizontalAlignment = horizontalAlignment,
    userScrollEnabled = userScrollEnabled, content = content,
)

inline fun <T> TvLazyListScope.items(
    items: List<T>,
    noinline key: ((item: T) -> Any)? = null,
    noinline contentType: (item: T) -> Any? = { null },
    crossinline itemContent: @Composable TvLazyListItemScope.(item: T) -> Unit,
) = lazyItems(items, key, contentType, itemContent)
